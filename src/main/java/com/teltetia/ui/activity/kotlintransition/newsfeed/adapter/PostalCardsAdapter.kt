/*
 * Shows postal cards in the news feed's post cell and acts as that cell's listener itself.
 * onBindViewHolder draws a card with PostHolder, then hides the edit button, tints unseen cards
 * and sets the tap that opens a card. Reactions and deletions call viewModel and change the local
 * list at once, without waiting for an answer. The poll, reaction list and edit callbacks do
 * nothing.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.data.model.like.UserReaction
import com.teltetia.databinding.NewsPostHolderConstaintBinding
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.PostHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser
import com.teltetia.ui.activity.kotlintransition.postalcard.PostalCardActivity
import com.teltetia.ui.activity.kotlintransition.postalcard.PostalCardViewModel

/**
 * Postal cards, drawn as the news feed draws a post (author, text, photo, reactions); the ones the
 * user has not seen yet are tinted. With [openOnClick] a tap opens the card. Liking and deleting
 * go through [viewModel] and show at once.
 */
class PostalCardsAdapter(list: List<NewsObject>?, private val context: Context, private val openOnClick: Boolean) :
    RecyclerView.Adapter<DefaultHolder>(), NewsFeedAdapter.Listener {

    /**
     * A copy of the list given, empty for null, so later changes go through clear and addAll only.
     */
    private val cards = ArrayList<NewsObject>(list.orEmpty())
    /**
     * Only stored for callers; the adapter itself does not read it.
     */
    var newsFeed: NewsFeed? = null
        private set
    /**
     * Replaceable by the owner; react and delete use whichever instance is set when they run.
     */
    var viewModel = PostalCardViewModel("")

    fun clear() {
        cards.clear()
        notifyDataSetChanged()
    }

    fun newsFeedObject(feed: NewsFeed) {
        newsFeed = feed
    }

    fun addAll(list: List<NewsObject>?) {
        cards.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultHolder =
        PostHolder(NewsPostHolderConstaintBinding.inflate(LayoutInflater.from(parent.context), parent, false), this)

    override fun onBindViewHolder(holder: DefaultHolder, position: Int) {
        val card = cards[position]
        holder.bind(card)
        // This runs after bind, which shows edit on one's own items, so hiding it here wins.
        holder.itemView.findViewById<View>(R.id.edit).visibility = View.GONE // a card is not edited
        // A card whose seen is false is tinted; true, null or a missing reference gives white.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
            if (card.reference?.seen == false) R.color.md_blue_50 else android.R.color.white))
        // Set or cleared on every bind because holders are reused between cards.
        holder.itemView.setOnClickListener(if (!openOnClick) null else { _ ->
            context.startActivity(Intent(context, PostalCardActivity::class.java).putExtra("id", card.reference?.id.toString()))
        })
    }

    override fun getItemCount() = cards.size

    override fun react(news: NewsObject, position: Int, type: Int) {
        val me = Global.getInstance().userManager.currentAccount.user
        // Returns before any change when the card has no reference.
        viewModel.makeLike(news.reference?.id ?: return, type)
        // Optimistic: the user's earlier reaction is replaced by the new one with reaction id 0.
        // Tapping the same type again sends it again instead of taking it back as the feed does.
        news.reactions.removeAll { it.user.id.toString() == me.id }
        news.reactions.add(UserReaction(NewsUser(me.id.toInt(), me.firstname, me.lastname), UserReaction.Reaction(0, type)))
        notifyItemChanged(position)
    }

    override fun delete(news: NewsObject, position: Int) {
        viewModel.deletePostalCard(news.reference?.id.toString())
        cards.remove(news)
        // The card is removed locally whatever the server answers.
        notifyDataSetChanged()
    }

    /**
     * Cards have no reaction list, poll or edit, so these taps are ignored.
     */
    override fun showReactions(news: NewsObject) {}

    override fun vote(news: NewsObject, position: Int, optionId: Int) {}

    override fun openPoll(news: NewsObject) {}

    override fun edit(news: NewsObject) {}
}
