/*
 * Binds each option of the poll, in order, to an item_poll_choice row with its title and vote
 * count, inflated through the activity.
 */
package com.teltetia.ui.adapter.sondage

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.Sondage.Sondage

/** The options of a poll with how many chose each. */
class ChoicePollAdapter(private val activity: Activity, private val poll: Sondage) : RecyclerView.Adapter<ChoicePollAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val count: TextView = view.findViewById(R.id.count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(activity.layoutInflater.inflate(R.layout.item_poll_choice, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = poll.options[position]
        holder.title.text = option.title
        // The votes are the number of user ids on the option. The singular label is used for 0 and
        // 1, so 3 votes give 3 with the plural label.
        val n = option.userIds.size
        holder.count.text = "$n " + activity.getString(if (n > 1) R.string.pool_vote_2 else R.string.pool_vote_1)
    }

    override fun getItemCount() = poll.options.size
}
