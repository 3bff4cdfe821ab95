/*
 * Binds a list of event objects to recycler rows inflated from event_cell. Each row shows the
 * start date's month, day and short weekday. Items of type "event" that carry an event also show
 * its title and a whole-day label, a time span or a date span, and tapping them opens
 * EventActivity. Every other item shows a child's name with a birthday icon and a whole-day label.
 * setData replaces the list that getItemCount and onBindViewHolder read, and both start and end
 * dates are parsed from string fields by DateFormats.parseNewsFeedDate.
 */
package com.teltetia.ui.activity.kotlintransition.events.adapter

import android.content.Intent
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.events.detail.EventActivity
import com.teltetia.ui.activity.kotlintransition.events.model.EventObject
import com.teltetia.util.DateFormats

import java.text.SimpleDateFormat
import java.util.Date

class EventAdapter(private var eventList: List<EventObject>) :
    RecyclerView.Adapter<EventAdapter.ItemViewHolder>() {

    /**
     * Replaces the backing list and rebinds every row at once, with no diffing, so all visible
     * cells are redrawn.
     */
    fun setData(eventList: List<EventObject>) {
        this.eventList = eventList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.event_cell, parent, false)

        return ItemViewHolder(view)

    }

    /**
     * Compares calendar days by formatting both dates as eight-digit strings: 09:00 and 18:00 on
     * one day give equal strings, while 23:59 and 00:01 on consecutive days differ.
     */
    private fun sameDay(a: Date, b: Date): Boolean {
        val sdf = SimpleDateFormat("yyyyMMdd")
        return sdf.format(a) == sdf.format(b)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val eventObject = eventList[position]

        val startDate = DateFormats.parseNewsFeedDate(eventObject.startsAt)
        val endDate = DateFormats.parseNewsFeedDate(eventObject.endsAt)

        val dayname = DateFormat.format("EEEE", startDate)
        val day = DateFormat.format("dd", startDate)
        val startTime = DateFormat.format("HH:mm", startDate)
        val endTime = DateFormat.format("HH:mm", endDate)

        val month = DateFormat.format("MMM", startDate)
        val dayEnd = DateFormat.format("dd", endDate)
        val monthEnd = DateFormat.format("MMM", endDate)


        holder.month.text = month
        holder.day1.text = day
        // Keeps the first three characters of the full weekday name, so "Monday" becomes "Mon".
        holder.day_text.text = dayname.substring(0, 3)

        if ("event" == eventObject.type && eventObject.event != null) {


            val eventDTO = eventObject.event
            holder.content.text = eventDTO!!.title

            holder.birthdayImageView.visibility = View.GONE

            // all_day is nullable, and only an explicit true counts as all-day; null falls through
            // to the time or date span.
            if (eventDTO.all_day == true) {
                holder.dateTextView.text = holder.dateTextView.context.getString(R.string.whole_day)
            } else {
                // A same-day event shows times such as "10:00 → 12:00"; a multi-day one shows day
                // and month at both ends, such as "05 Mar → 07 Mar".
                if (sameDay(startDate, endDate)) {
                    if (eventDTO.all_day == true) {
                        holder.dateTextView.text =
                            holder.dateTextView.context.getString(R.string.whole_day)
                    }

                    val eventTime = "$startTime → $endTime"
                    holder.dateTextView.text = eventTime

                } else {
                    holder.dateTextView.text = "$day $month → $dayEnd $monthEnd"
                }
            }

            holder.cellitem.setOnClickListener {

                val intent = Intent(holder.cellitem.context, EventActivity::class.java)
                // The EventObject itself goes in as the extra, so its type must be one an Intent
                // can carry.
                intent.putExtra("event", eventObject)
                holder.cellitem.context.startActivity(intent)
            }

        } else {

            val child = eventObject.child

            if (child != null) {
                holder.content.text = child.fullName
            }

            // Rows are recycled, so visibility is set on both branches; an event row may have
            // hidden the icon earlier.
            holder.birthdayImageView.visibility = View.VISIBLE
            holder.dateTextView.text = holder.dateTextView.context.getString(R.string.whole_day)

            // Replaces any listener left from an event row that previously used this recycled
            // holder, so tapping a birthday row does nothing.
            holder.cellitem.setOnClickListener {}


        }

    }

    override fun getItemCount(): Int = eventList.size


    /**
     * Looks up each child view once, when the row is inflated, so binding does not repeat
     * findViewById calls.
     */
    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val content: TextView = itemView.findViewById(R.id.content)
        val month: TextView = itemView.findViewById(R.id.event_date1)
        val day1: TextView = itemView.findViewById(R.id.event_day1)
        val day_text: TextView = itemView.findViewById(R.id.event_day_text)
        val dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
        val birthdayImageView: ImageView = itemView.findViewById(R.id.birthdayImageView)
        val cellitem: ConstraintLayout = itemView.findViewById(R.id.cellitem)
    }
}
