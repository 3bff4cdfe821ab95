package com.teltetia.ui.activity.kotlintransition.postalcard

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.PostalCardsAdapter

/**
 * One postal card (extra "id"), opened from the family space: it is marked seen when it was not,
 * and can be liked, or deleted by its author, which closes the screen.
 */
class PostalCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val viewModel = PostalCardViewModel(intent.getStringExtra("id") ?: "")
        val adapter = PostalCardsAdapter(null, this, false)
        adapter.viewModel = viewModel
        val list = findViewById<RecyclerView>(R.id.recycler)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        viewModel.postalCard.observe(this) { feed ->
            val card = feed?.newsList?.firstOrNull() ?: return@observe finish()
            adapter.clear()
            adapter.addAll(listOf(card))
            // Only a card still unseen is marked, so later updates of the same card send nothing.
            if (card.reference?.seen == false) viewModel.markSeen(card.reference!!.id)
        }
        // A deletion closes the screen; false leaves it open.
        viewModel.postalCardDeleted.observe(this) { if (it) finish() }
        viewModel.getPostalCard()
    }
}
