/*
 * Screen listing blocked users for a topic, with pull-to-refresh. The activity and its adapter
 * share one TopicUsersBlockViewModel. Each load turns the spinner on and asks the view model to
 * fetch. Every emission of usersBlocked turns the spinner off and hands a non-null list to the
 * adapter.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.databinding.ActivityTopicBlockedUsersBinding
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.UserBlockedAdapter

class TopicBlockedUsersActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: ActivityTopicBlockedUsersBinding

    /**
     * Created directly with the activity rather than obtained from a ViewModelProvider.
     */
    var  topicUsersBlockedViewModel = TopicUsersBlockViewModel()

    /**
     * Gets the same view model instance so actions from rows reach the model this screen observes.
     */
    var adapter : UserBlockedAdapter = UserBlockedAdapter(ArrayList<ChatUser>(),topicUsersBlockedViewModel)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding  = ActivityTopicBlockedUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true);
        supportActionBar?.setDisplayHomeAsUpEnabled(true);


        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener(this)

        // The spinner stops on every emission, even a null one, so it does not stay on when
        // nothing is delivered.
        topicUsersBlockedViewModel.usersBlocked
            .observe(this) {  t ->
                binding.swipeRefresh.isRefreshing =false
                t?.let {
                    adapter.addAll(it)
                }
        }


        // The first load runs only after the observer is registered, so its result reaches the
        // adapter.
        loadBlockedUser()

    }

    private fun loadBlockedUser(){
        binding.swipeRefresh.isRefreshing = true
        topicUsersBlockedViewModel.loadBlockedUser()
    }

    /**
     * A swipe runs the same path as the first load, so the spinner and fetch behave alike.
     */
    override fun onRefresh() {
        loadBlockedUser()
    }
}
