/*
 * The selection lives in ParticipantsAdapter's userIdsSet, seeded from the userIds extra, and the
 * rows come from ParticipantsVM, loaded once in onCreate. The search text and the radio group both
 * feed the adapter's filter. validate hands the adapter's result intent either back to a caller
 * that started this screen for a result, or on as a new activity.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.ParticipantsAdapter

/**
 * Picks a topic's participants, by person or by school, section or group, with a search and role
 * filters. Started for a result (editing a topic) it returns the selection; else it goes on to
 * CreateTopicActivity with it.
 */
class TopicParticipantsActivity : BaseActivity() {
    companion object {
        /**
         * Extra keys used by the screens that pass selections around; userIdsKey is also read by
         * CreateTopicActivity and TopicDetailsActivity.
         */
        const val userIdsKey = "userIds"
        const val sectionsIdsKey = "sectionIds"
        const val schoolIdKey = "schoolIds"
        const val groupeIdKey = "groupIds"
    }

    private lateinit var adapter: ParticipantsAdapter
    private lateinit var search: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_participants)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.participants)

        val selected = intent.getIntegerArrayListExtra(userIdsKey).orEmpty().toMutableSet()
        adapter = ParticipantsAdapter(this, ArrayList(), selected)
        adapter.selectAll = findViewById(R.id.selectAll)
        adapter.nbparticipants = findViewById(R.id.nbParticipants)
        adapter.initialSelector()
        findViewById<RecyclerView>(R.id.recycler).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        search = findViewById(R.id.searchEditText)
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = adapter.filter.filter(s.toString())
        })
        // Exactly one flag is true for the checked button, and all are false for an id that none
        // match; the current search text is applied again so the search and the role filter narrow
        // together.
        findViewById<RadioGroup>(R.id.filterGroup).setOnCheckedChangeListener { _, id ->
            adapter.allfilter = id == R.id.filterAll
            adapter.familiesFilter = id == R.id.filterFamilies
            adapter.prosFilter = id == R.id.filterPros
            adapter.directorfilter = id == R.id.filterDirectors
            adapter.equipefilter = id == R.id.filterTeam
            adapter.filter.filter(search.text.toString())
        }
        findViewById<android.view.View>(R.id.validateButton).setOnClickListener { validate() }

        val viewModel = ViewModelProvider(this)[ParticipantsVM::class.java]
        // A null list means the scope could not be loaded; the list stays empty and a toast says
        // so.
        viewModel.rows.observe(this) { rows ->
            if (rows == null) Toast.makeText(this, R.string.unexpected_error_format, Toast.LENGTH_LONG).show()
            else adapter.addAll(rows)
        }
        viewModel.load()
    }

    private fun validate() {
        // An empty selection is refused before any intent is built.
        if (adapter.userIdsSet.isEmpty()) {
            Toast.makeText(this, R.string.choose_participants, Toast.LENGTH_LONG).show()
            return
        }
        val result = adapter.getResultIntent(this)
        // callingActivity is non-null only when this screen was started for a result, as
        // CreateTopicActivity does; when started from the topics list, the intent is started
        // directly and this screen closes.
        if (callingActivity != null) setResult(RESULT_OK, result) else startActivity(result)
        finish()
    }
}
