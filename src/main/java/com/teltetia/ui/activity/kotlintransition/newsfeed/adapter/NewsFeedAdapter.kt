/*
 * Binds a list of news items to one of four cell kinds chosen from each item's ReferenceType.
 * Every tap in a cell goes to the listener given at construction. The list is replaced as a whole
 * through items, which redraws every row.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.databinding.NapDailyLayoutBinding
import com.teltetia.databinding.NewsAlbumsHolderBinding
import com.teltetia.databinding.NewsPostHolderConstaintBinding
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.AlbumHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DailyHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.PollHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.PostHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType

/**
 * The cells of the news feed, one kind per kind of item; what the user does on them goes to the
 * listener.
 */
class NewsFeedAdapter(private val listener: Listener) : RecyclerView.Adapter<DefaultHolder>() {

    /**
     * Positions given to the listener are the cell's adapter position at the moment of the tap.
     */
    interface Listener {
        fun react(news: NewsObject, position: Int, type: Int)
        fun showReactions(news: NewsObject)
        fun vote(news: NewsObject, position: Int, optionId: Int)
        fun openPoll(news: NewsObject)
        fun delete(news: NewsObject, position: Int)
        fun edit(news: NewsObject)
    }

    var items: List<NewsObject> = emptyList()
        set(value) {
            field = value
            // Each assignment redraws all rows; callers pass a new list rather than changing the
            // old one.
            notifyDataSetChanged()
        }

    /**
     * The enum ordinal is the view type, and onCreateViewHolder turns it back with values(), so
     * both rely on the same enum order; a null type shows as a post.
     */
    override fun getItemViewType(position: Int) = (items[position].type ?: ReferenceType.POST).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultHolder {
        val inflater = LayoutInflater.from(parent.context)
        // GALLERY gets an album cell, POLL a poll cell built from a plain layout, DAILY_LOG a
        // daily log cell, and POST, FOLDER and any other type the post cell.
        return when (ReferenceType.values()[viewType]) {
            ReferenceType.GALLERY -> AlbumHolder(NewsAlbumsHolderBinding.inflate(inflater, parent, false), listener)
            ReferenceType.POLL -> PollHolder(inflater.inflate(R.layout.news_poll_holder, parent, false), listener)
            ReferenceType.DAILY_LOG -> DailyHolder(NapDailyLayoutBinding.inflate(inflater, parent, false), listener)
            else -> PostHolder(NewsPostHolderConstaintBinding.inflate(inflater, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: DefaultHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size
}
