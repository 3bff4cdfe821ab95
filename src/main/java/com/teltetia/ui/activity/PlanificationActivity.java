/*
 * Books a visitation slot for the current child's school. Available days and hours are fetched
 * page by page and shown as a pager of days above a grid of hours, and the chosen slot is sent
 * with a participant count. loadSlots formats a start date and calls
 * ScheduleAccessor.getAvailableSlots. The shared callback merges the returned day-to-hours map
 * into loadedSchedule, appends its days to DayPagerAdapter and shows the current page's hours in
 * GridHour. Turning to the last day page fetches more days without a reset, while a reset fetch
 * first clears every cache. A successful booking returns RESULT_OK and closes the activity.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.teltetia.R;
import com.teltetia.accesor.ScheduleAccessor;
import com.teltetia.data.model.User;
import com.teltetia.data.model.schedule.Reservation;
import com.teltetia.data.model.schedule.Schedule;
import com.teltetia.global.Global;
import com.teltetia.ui.adapter.DayPagerAdapter;
import com.teltetia.ui.adapter.GridHour;
import com.teltetia.util.MyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanificationActivity extends BaseActivity {

    MyViewPager myViewPager;
    DayPagerAdapter dayPagerAdapter;
    GridHour adapter;
    ArrayList<String> hours;
    /**
     * Hours keyed by the day strings the pager shows; the map grows with each fetch and only
     * resetData empties it.
     */
    Map<String, ArrayList<String>> loadedSchedule = new HashMap<>();
    /**
     * Pager position last reported by onPageSelected; the schedule callback uses it to choose
     * which day's hours to show.
     */
    Integer currentPageSelected = 0;
    Button envoyer;
    GridView gridView;
    ImageView emptyImageView, right, left;
    TextView emptyTextView;
    ProgressBar progressSending;
    TextView less, plus, number;
    RelativeLayout nbparticipant;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_planification_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        myViewPager = findViewById(R.id.view_pager);
        gridView = findViewById(R.id.grid);
        emptyImageView = findViewById(R.id.emptyImageView);
        emptyTextView = findViewById(R.id.emptyTextView);
        progressSending = findViewById(R.id.progressSending);
        right = findViewById(R.id.right);
        left = findViewById(R.id.left);
        envoyer = findViewById(R.id.envoyer);
        nbparticipant = findViewById(R.id.nbparticipant);
        plus = findViewById(R.id.plus);
        less = findViewById(R.id.less);
        number = findViewById(R.id.number);
        // This button never takes the participant count below 1, and parseInt needs number to hold
        // plain digits.
        less.setOnClickListener(v -> {
            int n = Integer.parseInt(number.getText().toString());
            if(n > 1) number.setText(n-1 + ""); });
        // Caps the count at 2: from 1 a press gives 2, and a press at 2 only shows the error
        // toast.
        plus.setOnClickListener(v -> {
            int n = Integer.parseInt(number.getText().toString());
            if(n < 2) { number.setText(n + 1 + "");
            } else { Toast.makeText(this, getString(R.string.covid_error_reservation), Toast.LENGTH_LONG).show(); } });
        // loadSlots runs here before the adapters exist; its own null checks cover that case, and
        // the reply lands after the code below sets them up.
        loadSlots(new Date(), true);
        envoyer.setOnClickListener(v -> {
            if(myViewPager == null) return;
            // The day string of the visible page is both the booking date and the key into
            // loadedSchedule.
            String date = dayPagerAdapter.getItem(myViewPager.getCurrentItem());
            if(date == null) {
                Toast.makeText(this, getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
                return;
            }
            progressSending.setVisibility(View.VISIBLE);
            if(adapter == null) { return; }
            // An empty string means no hour is selected in the grid.
            String hour = adapter.getSelected();
            if("".equals(hour)) {
                progressSending.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.must_choose_a_time), Toast.LENGTH_LONG).show();
                return; }
            // The child and school come from the account's current child position, and the child
            // id must parse as an int.
            User user = Global.getInstance().userManager.getCurrentAccount().getUser();
            int childId = Integer.parseInt(user.getChildren().get(user.getCurrentChildPos()).getId());
            int schoolId = user.getChildren().get(user.getCurrentChildPos()).getSchoolId();
            ScheduleAccessor.requestASlot("visitation", Integer.parseInt(number.getText().toString()), date, hour, childId, schoolId, new Callback<Reservation>() {
                @Override public void onResponse(Call<Reservation> call, Response<Reservation> response) {
                    progressSending.setVisibility(View.GONE);
                    // Only a successful reply sets RESULT_OK, which the caller can check when the
                    // activity closes.
                    if(response.isSuccessful()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(PlanificationActivity.this, "Ce créneau n'est pas disponible", Toast.LENGTH_LONG).show();
                        // A refused slot triggers a reset fetch from the visible page's date, so
                        // the pager starts again at page 0 with days beginning at that date.
                        loadSlots(dayPagerAdapter.getDate(myViewPager.getCurrentItem()), true);
                    }
                }

                @Override public void onFailure(Call<Reservation> call, Throwable t) {
                    progressSending.setVisibility(View.GONE);
                    // A network failure closes the activity without setting a result, so the
                    // caller gets the default cancelled result.
                    finish();
                }
            });

        });
        // The grid starts with an empty hour list; setHours fills it once a schedule reply
        // arrives.
        if(adapter == null) {
            adapter = new GridHour(new ArrayList<>(), this);
        }
        gridView.setAdapter(adapter);
        dayPagerAdapter = new DayPagerAdapter(new ArrayList<>(), this);
        myViewPager.setAdapter(dayPagerAdapter);
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // setToday tells the grid whether the first page is the one shown.
            @Override public void onPageSelected(int position) {
                currentPageSelected = position;
                if(adapter != null) {
                    adapter.setToday(position == 0);
                }
                // Reaching the last page loads the following days, added after the loaded ones
                if(position == dayPagerAdapter.getCount() -1) {
                    // For example, with five days loaded, selecting position 4 fetches days from
                    // the date getNextDate returns for it; that page's hours are set when the
                    // reply finds currentPageSelected at 4.
                    loadSlots(dayPagerAdapter.getNextDate(position), false);
                } else {
                    adapter.setHours(loadedSchedule.get(dayPagerAdapter.getItem(position)));
                }
                updateEmptyState();
                adapter.notifyDataSetChanged();

            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override public void onPageScrollStateChanged(int state) { }
        });
        loadSlots(new Date(), true);
        right.setOnClickListener(v -> {
            if (myViewPager.getCurrentItem() < dayPagerAdapter.getCount()) {
                myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1, true); } });
        left.setOnClickListener(v -> {
            if (myViewPager.getCurrentItem() > 0) {
                myViewPager.setCurrentItem(myViewPager.getCurrentItem() - 1, true); } });
    }


    /**
     * Shows the empty image and text and disables sending when the grid has no hours; hiding uses
     * INVISIBLE so the layout keeps its space.
     */
    private void updateEmptyState() {
        if(adapter != null) {
            if (adapter.getCount() == 0) {
                emptyImageView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.VISIBLE);
                envoyer.setEnabled(false);
            } else {
                emptyImageView.setVisibility(View.INVISIBLE);
                emptyTextView.setVisibility(View.INVISIBLE);
                envoyer.setEnabled(true);
            }
        }
    }

    /**
     * Without a pager adapter it builds one from these days; otherwise it appends them and puts
     * the pager back on the page it showed before the append.
     */
    public void initRange(ArrayList<String> dayreceived) {
        if (dayPagerAdapter == null) {
            dayPagerAdapter = new DayPagerAdapter(dayreceived, this);
            dayPagerAdapter.notifyDataSetChanged();
        } else {
            int prev = myViewPager.getCurrentItem();
            dayPagerAdapter.addAll(dayreceived);
            dayPagerAdapter.notifyDataSetChanged();
            myViewPager.setCurrentItem(prev);
        }
    }

    private void loadSlots(Date pageSelected, boolean reset) {
        if(reset) resetData();
        User user = Global.getInstance().userManager.getCurrentAccount().getUser();
        if(pageSelected == null) pageSelected = new Date();
        if(pageSelected == null) return;
        // The start date is sent as a two-digit day, month and year joined by hyphens.
        String date = new SimpleDateFormat("dd-MM-yy").format(pageSelected);
        // The current child's school id is sent as a string.
        ScheduleAccessor.getAvailableSlots("visitation",user.getChildren().get(user.getCurrentChildPos()).getSchoolId()+"",date,loadingScheduleCallback);
    }

    Callback<Schedule> loadingScheduleCallback = new Callback<Schedule>() {
        @Override public void onResponse(Call<Schedule> call, Response<Schedule> response) {
            if (response.isSuccessful()) {
                Schedule receivedSchedule = response.body();
                if(receivedSchedule == null) return;
                // putAll replaces the hours of any day fetched before with the newer list.
                loadedSchedule.putAll(receivedSchedule.slots);
                // The reply's day keys, in the map's iteration order, become the new pages.
                ArrayList<String> day = new ArrayList<>();
                for(Map.Entry<String, ArrayList<String>> entry : receivedSchedule.slots.entrySet()) {
                    day.add(entry.getKey());
                }
                initRange(day);
                // currentPageSelected is the page shown when the reply arrives; after a last-page
                // fetch, that is the old last page.
                String pageSelected = dayPagerAdapter.getItem(currentPageSelected);
                ArrayList<String> specificDay = loadedSchedule.get(pageSelected);
                adapter.setHours(specificDay);
                updateEmptyState();
                adapter.notifyDataSetChanged();
            } else {
                // An unsuccessful reply empties the grid and shows the empty state.
                if(adapter != null) {
                    adapter.setHours(new ArrayList<>());
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                }
            }
        }


        // Network failures leave the grid and the empty state unchanged, and say so.
        @Override public void onFailure(Call<Schedule> call, Throwable t) {
            Toast.makeText(PlanificationActivity.this, getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Clears every cache before a fetch that starts anew, so it rebuilds days and hours from scratch.
     */
    private void resetData() {
        // Returns the pager to its first page before the day list is emptied.
        if(myViewPager != null)myViewPager.setCurrentItem(0);
        if(dayPagerAdapter != null) dayPagerAdapter.clear();
        if(adapter != null) adapter.clear();
        if(hours != null) hours.clear();
        if(loadedSchedule != null) loadedSchedule.clear();
    }
}
