/*
 * Holds day keys in the order first received, parses them with a US-locale yyyy-MM-dd format, and
 * builds a centred TextView page for each. getItem and getDate return null for a position outside
 * the list, and getDate also returns null for a key that does not parse. In those cases
 * instantiateItem falls back instead of throwing.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The days of a slot calendar, one page each, named as the server names them (yyyy-MM-dd) and
 * shown as "Monday 3 June". A day already there is not added twice.
 */
public class DayPagerAdapter extends PagerAdapter {
    private final ArrayList<String> days = new ArrayList<>();
    private final Context context;
    private final SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public DayPagerAdapter(ArrayList<String> days, Context context) {
        this.context = context;
        // The given list is copied with duplicates dropped, so later changes to that list do not
        // reach the pager.
        addAll(days);
    }

    public String getItem(int position) {
        return position >= 0 && position < days.size() ? days.get(position) : null;
    }

    public Date getDate(int position) {
        try {
            return key.parse(getItem(position));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The day after the page's day. */
    public Date getNextDate(int position) {
        Date date = getDate(position);
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries over months and years, so the last day of a month gives the first day
        // of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public void addAll(ArrayList<String> received) {
        // contains keeps the first occurrence, so a day repeated within one list or across calls
        // appears once, at its first place.
        for (String day : received) if (!days.contains(day)) days.add(day);
        notifyDataSetChanged();
    }

    public void clear() {
        days.clear();
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return days.size();
    }

    @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView view = new TextView(context);
        Date date = getDate(position);
        // A key that does not parse is shown as it stands.
        view.setText(date == null ? getItem(position) : new SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(date));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        container.addView(view);
        return view;
    }

    @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged after addAll or clear rebuilds all
        // pages instead of keeping old ones.
        return POSITION_NONE;
    }
}
