/*
 * reload is the single refresh path, run from onResume, the swipe gesture and the Reloadable
 * interface. It fetches the channels on the IO dispatcher, then updates the spinner, the empty
 * view and the adapter on the main thread, tied to the view's lifecycle. A failed fetch leaves the
 * previous list in the adapter and shows the error text. After each successful load, the host
 * activity's intent is checked for a pending channelId.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltetia.R
import com.teltetia.ui.activity.fragment.BaseFragment
import com.teltetia.ui.activity.fragment.Reloadable
import com.teltetia.ui.activity.kotlintransition.MainActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The messages section: the user's topics, newest activity first. A tap opens one; the floating
 * button starts a new one; a push's "channelId" opens that topic once the list is loaded.
 */
class TopicsFragment : BaseFragment(), Reloadable, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /** The topic open on screen, -1 when none (its pushes are not shown). */
        var currentTopicId = -1
    }

    private val repository = TopicsRepository()
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var emptyView: TextView
    /**
     * Each tap builds the details intent from the tapped channel.
     */
    private val adapter = TopicAdapter { startActivity(TopicDetailsActivity.intent(requireContext(), it)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_topics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        emptyView = view.findViewById(R.id.emptyView)
        view.findViewById<RecyclerView>(R.id.recycler).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        swipeRefresh.setOnRefreshListener(this)
        (activity as? MainActivity)?.setFloatingActionButton {
            startActivity(Intent(context, TopicParticipantsActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    override fun onRefresh() = reload()

    override fun reload() {
        swipeRefresh.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            val channels = withContext(Dispatchers.IO) { runCatching { repository.getChannels() }.getOrNull() }
            swipeRefresh.isRefreshing = false
            // The text is chosen first, the error text on failure and the no-topics text
            // otherwise; the view then shows only when there is nothing to list.
            emptyView.setText(if (channels == null) R.string.unexpected_error_format else R.string.no_topics)
            emptyView.visibility = if (channels.isNullOrEmpty()) View.VISIBLE else View.GONE
            adapter.setData(channels ?: return@launch)
            val intent = activity?.intent ?: return@launch
            // The extra is removed once used, so later reloads, such as the one on every resume,
            // do not open the same topic again; an id that is not in the list stays for a later
            // load.
            channels.firstOrNull { it.id == intent.getIntExtra("channelId", -1) }?.let {
                intent.removeExtra("channelId")
                startActivity(TopicDetailsActivity.intent(requireContext(), it))
            }
        }
    }
}
