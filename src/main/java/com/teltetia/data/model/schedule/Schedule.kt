package com.teltetia.data.model.schedule

/**
 * The free slots of a calendar: each day (yyyy-MM-dd), in order, with its free hours (HH:mm).
 */
class Schedule {
    /**
     * Exposed to Java as a plain field. A LinkedHashMap keeps the days in the order they are put
     * in.
     */
    @JvmField
    var slots: MutableMap<String, ArrayList<String>> = LinkedHashMap()
}
