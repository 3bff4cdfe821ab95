/*
 * Shows the schools list it is given, held as is, in the platform's single-choice rows, and checks
 * the row whose id equals selectedSchool's.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.teltetia.ui.activity.kotlintransition.cgu.School;

import java.util.List;

/** The schools of a user, the selected one checked. */
public class SchoolCellAdapter extends BaseAdapter {
    private final Context context;
    private final List<School> schools;
    private School selectedSchool;

    public SchoolCellAdapter(Context context, List<School> schools) {
        this.context = context;
        this.schools = schools;
    }

    public void setSelectedSchool(School school) {
        // Nothing is redrawn here; the new check shows after the next notifyDataSetChanged.
        selectedSchool = school;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public School getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The school's id serves as the row id.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the single-choice layout is a CheckedTextView, so the cast holds for both
        // new and recycled rows.
        CheckedTextView v = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        v.setText(getItem(position).getName());
        // Compared by id, so another instance of the same school is checked too. When no school is
        // selected, no row is checked.
        v.setChecked(selectedSchool != null && selectedSchool.getId() == getItem(position).getId());
        return v;
    }
}
