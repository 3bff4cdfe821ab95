/*
 * Shows one poll in detail. Its data is read back as JSON from the default shared preferences, and
 * an option list passed in the launching intent can replace the poll's own options. One list shows
 * the poll's choices and another shows the people it was shared with. onCreate must load the poll
 * before initUI, initAdapters and initObserver, because each of them reads the lateinit sondage.
 * Each user list from the view model refreshes the voter list and, for profiles other than CHILD
 * and GUARDIAN, the voted-count labels. Text typed in the search field filters the voter list.
 */
package com.teltetia.ui.activity.kotlintransition.sondage.view

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.data.model.news.Reference
import com.teltetia.databinding.SondageDetailActivityBinding
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.sondage.viewmodel.SondageDetailViewModel
import com.teltetia.ui.adapter.sondage.ChoicePollAdapter
import com.teltetia.ui.adapter.sondage.SondageVotantAdapter

class SondageDetailActivity : BaseActivity(), TextWatcher {
    lateinit var binding: SondageDetailActivityBinding
    lateinit var adapter: SondageVotantAdapter
    lateinit var viewModel: SondageDetailViewModel
    lateinit var sondage: NewsObject
    var newsFeed: NewsFeed? = null
    var votes: String = ""
    var choiceAdapter: ChoicePollAdapter? = null
    var reference: Reference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SondageDetailActivityBinding.inflate(
            layoutInflater
        )
        viewModel = SondageDetailViewModel(this)
        // Must run before the init calls below, since reading sondage before it is assigned throws
        // UninitializedPropertyAccessException.
        getSondageInSharedPreference()
        setContentView(binding.root)
        initTopAppBar()
        initUI()
        initAdapters()
        initListener()
        initObserver()
    }

    private fun initTopAppBar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // The !! relies on the action bar set just above from R.id.toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    // init data
    private fun getSondageInSharedPreference() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Both keys must already hold JSON when this screen opens.
        val jsonSondage = sharedPreferences.getString("sondage", "")
        val jsonFeed = sharedPreferences.getString("newsFeed", "")
        val gson = Gson()
        // Options passed in the intent take priority over those in the stored poll.
        val list = intent.getParcelableArrayListExtra<Parcelable>("sondageoptions")
        sondage = gson.fromJson<NewsObject>(jsonSondage, NewsObject::class.java)
        newsFeed = gson.fromJson<NewsFeed>(jsonFeed, NewsFeed::class.java)
        reference = sondage.reference
        if (list != null) {
            // Throws if the stored poll has no poll object, and ChoicePollAdapter below needs poll
            // non-null too.
            sondage.poll!!.optionList = list
        }
    }

    private fun initAdapters() {
        binding.apply {
            recycler.layoutManager = LinearLayoutManager(this@SondageDetailActivity)
            binding.recycler.layoutManager = LinearLayoutManager(this@SondageDetailActivity)
            adapter = SondageVotantAdapter(this@SondageDetailActivity, sondage)
            // The choice adapter gets the poll after any override from the intent, so it shows the
            // intent's options when those were passed.
            choiceAdapter = ChoicePollAdapter(this@SondageDetailActivity, sondage.poll!!)
            choiceRecyclerView.adapter = choiceAdapter
            recycler.adapter = adapter
        }
    }

    private fun initListener() {
        // The activity is its own TextWatcher, so the overrides at the end of the class receive
        // every edit of the search field.
        binding.searchEditText.addTextChangedListener(this)
    }

    private fun initUI() {
        binding.apply {
            titlep.text = sondage.poll?.question ?: ""
            // Plural wording is used only above one vote: 0 or 1 gives pool_vote_1, and 2 gives
            // pool_vote_2.
            votes = if (viewModel.getVotes(sondage) > 1) getString(R.string.pool_vote_2) else getString(
                R.string.pool_vote_1
            )
            // For example, 3 votes gives "3 " followed by the pool_vote_2 text.
            nbvote.text = "" + viewModel.getVotes(sondage) + " " + votes
        }
    }

    private fun initObserver() {
        // Runs again for each emitted user list, so the voter list and counts always reflect the
        // latest list.
        viewModel.getChildListLiveData().observe(this) { users ->
            adapter.setChildList(users)
            // vote counts are not shown to children and guardians
            if (userManager.currentAccount.user.profile != Role.CHILD && userManager.currentAccount.user.profile != Role.GUARDIAN) {
                // Children are counted against users.size, but guardians against
                // getNumberOfGuardians. With 2 children voted out of 5 users, child_poll_count_2
                // gets "2" and "5", while 1 voted picks child_poll_count_1.
                if (viewModel.getVotedChildCount(
                        sondage,
                        users
                    ) > 1
                ) binding.childCount.setText(
                    getString(
                        R.string.child_poll_count_2,
                        viewModel.getVotedChildCount(sondage, users).toString(),
                        users.size.toString()
                    )
                ) else binding.childCount.setText(
                    getString(
                        R.string.child_poll_count_1,
                        viewModel.getVotedChildCount(sondage, users).toString(),
                        users.size.toString()
                    )
                )
                if (viewModel.getVotedGuardiansCount(
                        sondage,
                        users
                    ) > 1
                ) binding.guardiansCount.setText(
                    getString(
                        R.string.guardians_poll_count_2,
                        viewModel.getVotedGuardiansCount(sondage, users).toString(),
                        viewModel.getNumberOfGuardians(users).toString()
                    )
                ) else binding.guardiansCount.setText(
                    getString(
                        R.string.guardians_poll_count_1,
                        viewModel.getVotedGuardiansCount(sondage, users).toString(),
                        viewModel.getNumberOfGuardians(users).toString()
                    )
                )
                // The labels are made visible only in this branch, so for CHILD and GUARDIAN they
                // keep their layout visibility.
                binding.childCount.visibility = View.VISIBLE
                binding.guardiansCount.visibility = View.VISIBLE
            }
        }
        // The request starts once the observer is registered; sharings must be non-null or this
        // throws.
        viewModel.getData(sondage.sharings!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, not only the home arrow, closes the screen.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Filtering goes through the adapter's Filter, which publishes its results to the voter
        // list.
        adapter.filter.filter(charSequence)
    }

    override fun afterTextChanged(editable: Editable) {
        adapter.filter.filter(editable)
    }
}
