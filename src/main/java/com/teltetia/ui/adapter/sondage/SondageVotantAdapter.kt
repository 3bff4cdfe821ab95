/*
 * Binds each child to ChoicePollAdapter's holder and item layout, with the name as title and the
 * voting lines of the child and guardians as count. setChildList resets both lists, and the Filter
 * rebuilds the shown list from the full one.
 */
package com.teltetia.ui.adapter.sondage

import android.app.Activity
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser

/** The children a poll was shared with and what they or their guardians chose; filtered by name. */
class SondageVotantAdapter(private val activity: Activity, private val sondage: NewsObject) :
    RecyclerView.Adapter<ChoicePollAdapter.Holder>(), Filterable {
    /**
     * The full list given to setChildList; each filtering searches this one, never the narrowed
     * list.
     */
    private var all: List<NewsUser> = emptyList()
    private var shown: List<NewsUser> = emptyList()

    fun setChildList(users: List<NewsUser>) {
        all = users
        shown = users
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChoicePollAdapter.Holder(activity.layoutInflater.inflate(R.layout.item_poll_choice, parent, false))

    override fun onBindViewHolder(holder: ChoicePollAdapter.Holder, position: Int) {
        val user = shown[position]
        holder.title.text = name(user)
        // The child comes first, then each guardian. Each voter gets the first option whose
        // userIds holds their id, and a voter with no such option, or a poll without options, adds
        // no line. E.g. a child who did not vote and a guardian among the Oui voters give one
        // line: the guardian's name – Oui.
        val votes = (listOf(user) + user.guardians.orEmpty()).mapNotNull { voter ->
            sondage.poll?.options?.firstOrNull { voter.id in it.userIds }?.let { name(voter) + " – " + it.title }
        }
        // When no line was made, the not-voted text shows instead.
        holder.count.text = votes.joinToString("\n").ifEmpty { activity.getString(R.string.poll_not_voted) }
    }

    override fun getItemCount() = shown.size

    /**
     * A null part is dropped, so there is no stray space; both null give an empty name.
     */
    private fun name(user: NewsUser) = listOfNotNull(user.firstname, user.lastname).joinToString(" ")

    override fun getFilter() = object : Filter() {
        override fun performFiltering(text: CharSequence?) = FilterResults().apply {
            // A child stays if its own name or any guardian's contains the text, case aside; a
            // null text matches everyone.
            values = all.filter { child ->
                (listOf(child) + child.guardians.orEmpty()).any { name(it).contains(text ?: "", ignoreCase = true) }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence?, results: FilterResults) {
            shown = results.values as List<NewsUser>
            notifyDataSetChanged()
        }
    }
}
