/*
 * Binds each ChatMessage of the list it is given to a message_cell row, and picks the row's side
 * and colour by comparing the sender with myId. The caller owns the list and supplies the author
 * name and the long-press and play actions as callbacks; the adapter only reads them. Rows are
 * recycled, so every bind sets all texts, visibility and listeners again.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage

/**
 * The messages of a topic, oldest first; one's own on the right. A long press opens the
 * message's actions, a tap on a voice message plays it.
 */
class MessageAdapter(
    private val messages: List<ChatMessage>,
    private val myId: Int,
    private val author: (ChatMessage) -> String,
    private val onLongClick: (ChatMessage) -> Unit,
    private val onPlay: (ChatMessage) -> Unit,
) : RecyclerView.Adapter<MessageAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.message_cell, parent, false))

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        val context = holder.itemView.context
        // A message is one's own when its userId equals myId. Only one's own messages can show the
        // seen mark.
        val mine = message.userId == myId
        (holder.itemView as LinearLayout).gravity = if (mine) Gravity.END else Gravity.START
        holder.bubble.setBackgroundResource(if (mine) R.color.message_mine else R.color.message_other)
        holder.author.text = author(message)
        // A voice message shows a fixed prompt in place of its text, even when it also has text.
        holder.text.text = if (message.mediaKey != null) context.getString(R.string.play_voice_message) else message.text
        // A createdAt of 16 or more characters shows characters 11 to 15, the HH:mm part of a
        // yyyy-MM-ddTHH:mm timestamp; a shorter value shows whole. For example, one's own edited
        // and seen message gives time · edited · seen.
        holder.info.text = listOfNotNull(
            message.createdAt?.let { if (it.length >= 16) it.substring(11, 16) else it },
            if (message.edited) context.getString(R.string.edited) else null,
            if (mine && message.seen) context.getString(R.string.seen) else null,
        ).joinToString(" · ")
        // Counts reactions per type, in the order each type first appears. A type missing from
        // SYMBOLS shows its name, so three clap reactions give clap 3.
        val reactions = message.reactions.orEmpty().groupingBy { it.type }.eachCount()
        holder.reactions.text = reactions.entries.joinToString("  ") { "${SYMBOLS[it.key] ?: it.key} ${it.value}" }
        holder.reactions.visibility = if (reactions.isEmpty()) View.GONE else View.VISIBLE
        // Returning true consumes the long press so no click follows it. The click listener is
        // always set, but play fires only for messages with a mediaKey.
        holder.bubble.setOnLongClickListener { onLongClick(message); true }
        holder.bubble.setOnClickListener { if (message.mediaKey != null) onPlay(message) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val bubble: View = view.findViewById(R.id.bubble)
        val author: TextView = view.findViewById(R.id.author)
        val text: TextView = view.findViewById(R.id.text)
        val info: TextView = view.findViewById(R.id.info)
        val reactions: TextView = view.findViewById(R.id.reactions)
    }

    companion object {
        /**
         * Reaction type names mapped to the symbols shown before their counts.
         */
        val SYMBOLS = mapOf("heart" to "\u2764", "thumbs_up" to "\uD83D\uDC4D", "smile" to "\uD83D\uDE0A")
    }
}
