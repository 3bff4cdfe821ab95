/*
 * Copies the hours into its own list and draws each as a centred TextView. The cell equal to
 * selected is filled with the primary colour; the others are transparent with primary-coloured
 * text. A tap stores that hour in selected and redraws every cell, so the previous highlight goes.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltetia.R;

import java.util.ArrayList;

/**
 * The free hours of the day shown; a tap selects one (getSelected gives "" while none is).
 */
public class GridHour extends BaseAdapter {
    private final ArrayList<String> hours = new ArrayList<>();
    private final Context context;
    private String selected = "";
    private boolean today;

    public GridHour(ArrayList<String> hours, Context context) {
        this.context = context;
        setHours(hours);
    }

    public String getSelected() {
        return selected;
    }

    /** Whether the hours shown are today's. */
    public void setToday(boolean today) {
        this.today = today;
    }

    /** Another day's hours: the selection is dropped. */
    public void setHours(ArrayList<String> received) {
        hours.clear();
        if (received != null) hours.addAll(received);
        // setHours does not redraw the grid. clear does, but other callers must call
        // notifyDataSetChanged themselves.
        selected = "";
    }

    public void clear() {
        setHours(null);
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return hours.size();
    }

    @Override public String getItem(int position) {
        return hours.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused when they are TextViews. Every attribute is set again below,
        // so nothing carries over from the hour the cell showed before.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String hour = getItem(position);
        // Matched by value, so two equal hours would both show as chosen.
        boolean chosen = hour.equals(selected);
        view.setText(hour);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setTextColor(chosen ? Color.WHITE : ContextCompat.getColor(context, R.color.colorPrimary));
        view.setBackgroundColor(chosen ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.TRANSPARENT);
        // The listener captures this cell's hour and replaces any earlier selection.
        view.setOnClickListener(v -> {
            selected = hour;
            notifyDataSetChanged();
        });
        return view;
    }
}
