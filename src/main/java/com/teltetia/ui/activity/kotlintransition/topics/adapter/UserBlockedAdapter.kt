/*
 * Binds each ChatUser to a user_blocked_cell row whose button asks the view model to unblock that
 * user. addAll clears and refills the very list passed to the constructor, so the caller's list
 * changes with it. A tap does not remove the row; the row goes only when addAll is called with a
 * list that lacks that user.
 */
package com.teltetia.ui.activity.kotlintransition.topics.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.ui.activity.kotlintransition.helper.loadAvatar
import com.teltetia.ui.activity.kotlintransition.topics.TopicUsersBlockViewModel

/** The blocked users, each with a button to unblock him. */
class UserBlockedAdapter(
    private val users: ArrayList<ChatUser>,
    private val viewModel: TopicUsersBlockViewModel,
) : RecyclerView.Adapter<UserBlockedAdapter.Holder>() {

    /** Shows this list instead of the one shown. */
    fun addAll(list: List<ChatUser>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.user_blocked_cell, parent, false))

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.name.text = "${user.firstname} ${user.lastname}"
        // The avatar is drawn by loadAvatar from the user's attachment id, id and names, with the
        // colorsArray resource passed for colours.
        holder.avatar.loadAvatar(user.media_attachment_avatar_id, user.id, user.firstname, user.lastname,
            holder.avatar.resources.obtainTypedArray(R.array.colorsArray))
        holder.unblock.setOnClickListener { viewModel.unblockUser(user.id) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.avatarView)
        val name: TextView = view.findViewById(R.id.nameField)
        val unblock: View = view.findViewById(R.id.unblockButton)
    }
}
