/*
 * Shows the news feed in one list and the moderation items in a second, collapsible list, all
 * driven by NewsFeedViewModel. onViewCreated wires the views, observes the view model's LiveData
 * and asks for the first load. Each action taken in a cell arrives through
 * NewsFeedAdapter.Listener and is passed to the view model or opened in a dialog or another
 * screen. Scrolling near the end asks for the next page, pulling down refreshes, and onResume
 * reloads when the companion flags were set elsewhere. The unread count is copied into the
 * companion's letters so it can be read without this fragment.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.post.NewPostActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.sondage.view.SondageDetailActivity
import com.teltetia.ui.adapter.ReactionAdapter

/**
 * The news section of the main screen: the feed (pull to refresh, more pages on scrolling), the
 * unread messages and, for those who see them, the items waiting for moderation.
 */
class NewsFeedFragment : BaseFragment(), Reloadable, SwipeRefreshLayout.OnRefreshListener, NewsFeedAdapter.Listener {

    private lateinit var viewModel: NewsFeedViewModel
    /**
     * Both adapters have this fragment as listener, so a reaction or deletion from the moderation
     * list goes through the same view model calls as one from the feed.
     */
    private val adapter = NewsFeedAdapter(this)
    private val pendingAdapter = NewsFeedAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_news_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the fragment, so the view model and its loaded pages outlive a recreated view;
        // see the check at the end of this method.
        viewModel = ViewModelProvider(this)[NewsFeedViewModel::class.java]
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val empty = view.findViewById<View>(R.id.emptyView)
        val unreadView = view.findViewById<TextView>(R.id.unreadMessages)
        val pendingTitle = view.findViewById<TextView>(R.id.pendingTitle)
        val pendingRecycler = view.findViewById<RecyclerView>(R.id.pendingRecycler)
        val recycler = view.findViewById<RecyclerView>(R.id.newsRecycler)
        swipe.setOnRefreshListener(this)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for the next page once the last visible row is one of the last two: with 20
                // rows, seeing position 18 calls loadMore. It fires on every scroll event, and
                // loadMore itself ignores calls while a load runs or after an empty page. The
                // itemCount check keeps an empty list from asking for more.
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (adapter.itemCount > 0 && last >= adapter.itemCount - 2) viewModel.loadMore()
            }
        })
        pendingRecycler.layoutManager = LinearLayoutManager(context)
        pendingRecycler.adapter = pendingAdapter
        // Tapping the title opens and closes the moderation list.
        pendingTitle.setOnClickListener {
            pendingRecycler.visibility = if (pendingRecycler.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        // Each emission is a fresh list from the view model; the empty view shows only when a
        // loaded feed is empty, not while nothing has arrived yet.
        viewModel.news.observe(viewLifecycleOwner) {
            adapter.items = it
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.pending.observe(viewLifecycleOwner) {
            pendingAdapter.items = it
            // The title resource depends on the role (see pendingTitle) and takes the count as its
            // argument, so 3 waiting items fill it with 3.
            pendingTitle.text = getString(viewModel.pendingTitle, it.size)
            pendingTitle.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            // An empty list also closes the list, so when items come back the title shows but the
            // list stays closed until the title is tapped.
            if (it.isEmpty()) pendingRecycler.visibility = View.GONE
        }
        viewModel.unread.observe(viewLifecycleOwner) {
            letters = it
            // The count picks the plural form and is also its format argument; the line hides at
            // zero.
            unreadView.text = resources.getQuantityString(R.plurals.news_unread_messages, it, it)
            unreadView.visibility = if (it > 0) View.VISIBLE else View.GONE
        }
        viewModel.loading.observe(viewLifecycleOwner) { swipe.isRefreshing = it }
        viewModel.message.observe(viewLifecycleOwner) {
            if (it != null) {
                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                // Clearing the value after the toast keeps it from showing again when an observer
                // is attached anew, for example after the view is recreated.
                viewModel.message.value = null
            }
        }
        // Only the first time: a recreated view finds the earlier pages still in the view model
        // and shows them without reloading.
        if (viewModel.news.value == null) viewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // A full refresh also reloads the moderation list, so both flags are cleared; the
        // moderation flag alone reloads just that list.
        if (reloadNewsFeed) {
            reloadNewsFeed = false
            reloadPendingNews = false
            viewModel.refresh()
        } else if (reloadPendingNews) {
            reloadPendingNews = false
            viewModel.loadPending()
        }
    }

    /**
     * Pull-to-refresh and a reload asked from outside both restart the feed at the first page.
     */
    override fun onRefresh() = viewModel.refresh()

    override fun reload() = viewModel.refresh()

    override fun react(news: NewsObject, position: Int, type: Int) = viewModel.react(news, position, type)

    override fun vote(news: NewsObject, position: Int, optionId: Int) = viewModel.vote(news, position, optionId)

    override fun showReactions(news: NewsObject) {
        // The dialog holds a plain list of who reacted, built anew on each tap.
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ReactionAdapter(news.reactions, requireContext())
        AlertDialog.Builder(requireContext()).setTitle(R.string.news_reactions_title).setView(list)
            .setPositiveButton(R.string.close, null).show()
    }

    /** The poll screen reads the poll and the feed from the preferences. */
    override fun openPoll(news: NewsObject) {
        val feed = NewsFeed()
        // The feed saved is only what has been loaded so far, taken from the adapter.
        feed.newsList.addAll(adapter.items)
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
            .putString("sondage", Gson().toJson(news)).putString("newsFeed", Gson().toJson(feed)).apply()
        startActivity(Intent(context, SondageDetailActivity::class.java))
    }

    override fun delete(news: NewsObject, position: Int) {
        AlertDialog.Builder(requireContext()).setMessage(R.string.news_delete_confirm)
            .setPositiveButton(R.string.news_delete) { _, _ -> viewModel.delete(news, position) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun edit(news: NewsObject) {
        // The item goes to the publish screen as JSON under the "news" extra.
        startActivity(Intent(context, NewPostActivity::class.java).putExtra("news", Gson().toJson(news)))
    }

    /** Those who publish (not guardians nor children) get the button that opens a new publication. */
    override fun animateFAB(floatingActionButton: FloatingActionButton) {
        // Without a signed-in user no button is set.
        val user = currentUser ?: return
        if (user.profile != Role.GUARDIAN && user.profile != Role.CHILD) {
            (activity as MainActivity).setFloatingActionButton { startActivity(Intent(context, NewPostActivity::class.java)) }
        }
    }

    /**
     * Static, so another screen can set the flags without a reference to this fragment; onResume
     * reads and clears them.
     */
    companion object {
        /** Set by the screens that publish, so that the feed (or the moderation list) loads again. */
        var reloadNewsFeed = false
        var reloadPendingNews = false
        /** The number of unread messages. */
        var letters = 0
    }
}
