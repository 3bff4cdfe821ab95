/*
 * Lists users who reacted, each row showing the user's avatar, their name and an icon for the
 * reaction type, with the report icon always hidden. The constructor copies the given reactions
 * into the adapter's own list, so adding to or removing from the caller's list does not change the
 * rows. It also obtains the avatar colour array once for all binds.
 */
package com.teltetia.ui.adapter

import android.content.Context
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.like.UserReaction
import com.teltetia.ui.activity.kotlintransition.helper.loadAvatar

class ReactionAdapter(reactions: ArrayList<UserReaction>?, context: Context) : RecyclerView.Adapter<ReactionAdapter.ViewHolder>() {
    /**
     * Starts empty and is filled in init; a null argument leaves it empty, giving zero rows.
     */
    var reactions: ArrayList<UserReaction>? = ArrayList()
    var context: Context
    var colors: TypedArray
    init {
        if (reactions != null) {
            this.reactions!!.addAll(reactions)
        }
        this.context = context
        colors = context.resources.obtainTypedArray(R.array.colorsArray)
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_viewer, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val mReaction: UserReaction = reactions!![i]
        // Visibility is set on every bind because holders are recycled; in this list a row shows
        // the reaction icon and never the report icon.
        viewHolder.reaction.visibility = View.VISIBLE
        viewHolder.report.visibility = View.GONE

        // Only types 1, 2 and 3 set an icon; any other value, or none, shows no icon (not the
        // previous drawable of the recycled holder).
        viewHolder.reaction.setImageDrawable(null)
        if (mReaction.reaction?.reaction_type != null) {
            if (mReaction.reaction?.reaction_type == 1) {
                viewHolder.reaction.setImageDrawable(context.resources.getDrawable(R.drawable.jaime))
            }
            if (mReaction.reaction?.reaction_type == 2) {
                viewHolder.reaction.setImageDrawable(context.resources.getDrawable(R.drawable.pouce))
            }
            if (mReaction.reaction?.reaction_type == 3) {
                viewHolder.reaction.setImageDrawable(context.resources.getDrawable(R.drawable.rire233))
            }
        }

        // Missing names become empty strings for loadAvatar, while the name text below checks the
        // raw fields.
        val firstName: String = mReaction.user.firstname?:""
        val lastName: String = mReaction.user.lastname?:""

        loadAvatar(viewHolder.avatar, mReaction.user.mediaAttachmentAvatarId, mReaction.user.id, firstName, lastName, colors)

        // The name is set from both parts when both exist; otherwise from the part there is, so
        // the text from a previously bound row never stays.
        if (mReaction.user.firstname != null &&
            mReaction.user.lastname != null){
            // For firstname "Ana" and lastname null, this branch is skipped and the else branch
            // trims "Ana " to "Ana"; when both are null the name is empty.
            viewHolder.name.setText(mReaction.user.firstname + " " + mReaction.user.lastname)
        } else viewHolder.name.setText((firstName + " " + lastName).trim())
    }

    override fun getItemCount(): Int {
        // reactions is a public nullable var; if it has been set to null, it is replaced with an
        // empty list here, so the count is zero.
        if (reactions == null) {
            reactions = ArrayList()
        }
        return reactions!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar: ImageView
        var reaction: ImageView
        var report: ImageView
        var name: TextView
        init {
            avatar = itemView.findViewById(R.id.avatar)
            name = itemView.findViewById(R.id.name)
            reaction = itemView.findViewById(R.id.reaction)
            report = itemView.findViewById(R.id.report)
        }
    }
}
