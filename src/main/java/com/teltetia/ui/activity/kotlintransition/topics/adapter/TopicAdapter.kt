/*
 * Keeps its own copy of the channels, filled by setData, and binds each to a topic_cell row that
 * calls onClick with its channel. setData also records every participant into the companion users
 * map, which every instance shares and which outlives the adapter.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope

/** The user's topics: title, participants or last message, and the unread count as a badge. */
class TopicAdapter(private val onClick: (Channel) -> Unit) : RecyclerView.Adapter<TopicAdapter.Holder>() {
    private val channels = ArrayList<Channel>()

    companion object {
        /** The chat user scope last loaded. */
        var userscope = TopicsScope()
        /** The participants of the topics listed, by id. */
        val users = HashMap<Int, ChannelUser>()
    }

    fun setData(list: List<Channel>) {
        channels.clear()
        channels.addAll(list)
        // Adds to users without clearing it, so participants of topics dropped from the list stay
        // in the map. A later entry for the same id replaces the earlier one.
        list.forEach { channel -> channel.users.forEach { users[it.id] = it } }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.topic_cell, parent, false))

    override fun getItemCount() = channels.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val channel = channels[position]
        holder.title.text = channel.title
        // A non-voice last message with null text also falls through to the elvis. Such a topic
        // shows its participants joined by commas, as a topic with no last message does.
        holder.lastMessage.text = channel.lastMessage?.let {
            if (it.mediaKey != null) holder.itemView.context.getString(R.string.voice_message) else it.text
        } ?: channel.users.joinToString { "${it.firstname} ${it.lastname}" }
        holder.unread.text = channel.unreadCount.toString()
        // The badge is hidden when the count is zero or below.
        holder.unread.visibility = if (channel.unreadCount > 0) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(channel) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val lastMessage: TextView = view.findViewById(R.id.lastMessage)
        val unread: TextView = view.findViewById(R.id.unreadBadge)
    }
}
