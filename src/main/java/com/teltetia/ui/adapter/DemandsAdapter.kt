/*
 * Copies the demands it is given into its own list, treating null as empty, and binds each to a
 * demand_cell row with a title and a details line. clear and addAll change only that copy. addAll
 * appends, so replacing the rows needs clear first.
 */
package com.teltetia.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.schedule.Request
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The user's slot requests: what (a visit, a room), for which child, when, for how many, and where
 * the request stands. [fade] is the family space's overlay, kept for the rows' menus.
 */
class DemandsAdapter(list: List<Request.Demand>?, private val context: Context?, private val fade: RelativeLayout) :
    RecyclerView.Adapter<DemandsAdapter.Holder>() {

    private val demands = ArrayList<Request.Demand>(list.orEmpty())

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.demandTitle)
        val details: TextView = view.findViewById(R.id.demandDetails)
    }

    fun clear() {
        demands.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<Request.Demand>?) {
        demands.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.demand_cell, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val demand = demands[position]
        val res = holder.itemView.resources
        // Any type other than conviviality is shown as a visit.
        val what = res.getString(if (demand.type == "conviviality") R.string.demand_conviviality else R.string.demand_visit)
        // A demand with no child, or a child with no first name, shows only its kind.
        holder.title.text = listOfNotNull(what, demand.child?.firstname).joinToString(" · ")
        // The server's yyyy-MM-dd date is parsed in the US locale and shown with the device's
        // weekday and month names. A null or unparsable date shows as received.
        val day = try {
            SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(demand.date!!)!!)
        } catch (e: Exception) {
            demand.date
        }
        // A null or unknown status shows as pending.
        val status = when (demand.status) {
            "accepted" -> R.string.demand_accepted
            "refused" -> R.string.demand_refused
            "cancelled" -> R.string.demand_cancelled
            else -> R.string.demand_pending
        }
        // The participant count picks the plural form and is also passed as its argument.
        holder.details.text = res.getString(R.string.demand_details, day, demand.hour,
            res.getQuantityString(R.plurals.demand_participants, demand.participants, demand.participants), res.getString(status))
    }

    override fun getItemCount() = demands.size
}
