package com.teltetia.news

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltetia.AppTest
import com.teltetia.R
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedFragment
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter

/** Helpers of the news tests: the feed of MainActivity's news section and its cells. */
abstract class NewsTest : AppTest() {
    lateinit var main: MainActivity
    val recycler: RecyclerView get() = main.findViewById(R.id.newsRecycler)
    /**
     * The adapter's own list, including pages appended later.
     */
    val items get() = (recycler.adapter as NewsFeedAdapter).items
    private val refreshing get() = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing

    /** Logs in and waits until the news section has loaded its feed. */
    fun openFeed(email: String, password: String) {
        main = loginAs(email, password) as MainActivity
        // The feed has loaded once the swipe refresh stops.
        waitUntil { !refreshing }
    }

    /**
     * Counting requests in the server log tells a new load apart from an earlier one.
     */
    fun feedRequests() = server.log.count { "news/feed/feed" in it }

    /** Pulls to refresh and waits for the new feed. */
    fun refresh() {
        val before = feedRequests()
        (main.supportFragmentManager.fragments.single() as NewsFeedFragment).onRefresh()
        // Both conditions are needed. !refreshing alone could pass before the refresh has even
        // started.
        waitUntil { feedRequests() > before && !refreshing }
    }

    /** Runs [action] and waits until the feed it makes the app load has come. */
    fun andWaitForFeed(action: () -> Unit) {
        // Counted before the action, so a load the action starts is seen.
        val before = feedRequests()
        action()
        waitUntil { feedRequests() > before && !refreshing }
    }

    /** The cell of the item with this id, scrolled into view. */
    fun cell(id: Int): View {
        var holder: RecyclerView.ViewHolder? = null
        // Retried because the item may arrive only with a later page, and its holder exists only
        // after the scroll has laid it out.
        waitUntil {
            val position = items.indexOfFirst { it.reference?.id == id }
            if (position >= 0) recycler.scrollToPosition(position)
            holder = if (position >= 0) recycler.findViewHolderForAdapterPosition(position) else null
            holder != null
        }
        return holder!!.itemView
    }

    /** The texts shown in a view and its children. */
    fun texts(v: View): List<String> = when {
        // Hidden views give no text, so assertions see only what the user sees.
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view of this type in a view tree. */
    fun <T : View> find(v: View, type: Class<T>): T? = when {
        // Depth first, in child order. Null when no view matches.
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    companion object {
        const val PARENT = "parent@school.test"
        const val PARENT_PASSWORD = "parent123"
    }
}
