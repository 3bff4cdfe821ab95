package com.teltetia.accesor;

import com.teltetia.data.model.schedule.Reservation;
import com.teltetia.data.model.schedule.Schedule;
import com.teltetia.global.Global;
import com.teltetia.util.JsonBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

/**
 * The slot calendar calls: the free slots of a type ("visitation", "conviviality") at a school from
 * a day on, and booking one of them.
 */
public class ScheduleAccessor {

    /** date: dd-MM-yy, the first day wanted. */
    public static void getAvailableSlots(String type, String schoolId, String date, Callback<Schedule> callback) {
        // The school goes in as structureId and the date as given, unchanged. This call takes the
        // day as dd-MM-yy, while requestASlot takes it as yyyy-MM-dd.
        Map<String, String> query = new HashMap<>();
        query.put("structureId", schoolId);
        query.put("date", date);
        Global.getInstance().getApiClient().getAvailableSlots(type, query).enqueue(callback);
    }

    /** date: a day as the slots name it (yyyy-MM-dd); hour: HH:mm. */
    public static void requestASlot(String type, int participants, String date, String hour, int childId, int schoolId,
                                    Callback<Reservation> callback) {
        // schoolId is an int here but a String in getAvailableSlots. Both end up as the same
        // structureId query text.
        Map<String, String> query = new HashMap<>();
        query.put("structureId", String.valueOf(schoolId));
        // The slot is named by date and hour exactly as getAvailableSlots listed them in its
        // Schedule.
        JsonBuilder body = new JsonBuilder().put("date", date).put("hour", hour)
                .put("participants", participants).put("childId", childId);
        Global.getInstance().getApiClient().requestSlot(type, query, body.getJsonObject()).enqueue(callback);
    }
}
