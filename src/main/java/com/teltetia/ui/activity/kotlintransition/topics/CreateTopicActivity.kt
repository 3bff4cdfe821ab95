/*
 * One form serves both creating and editing a topic, and a nonzero channelId extra decides which
 * fields show and which save path runs. Participant ids arrive in an integer list extra, seed the
 * adapter's selected set, and are turned into rows through CreateTopicViewModel.
 * TopicParticipantsActivity, started for a result, replaces that set. When editing, saving goes
 * through CreateTopicViewModel, and its outcome is returned to the caller. When creating, saving
 * goes through TopicDetailsViewModel, and the new channel then opens in place of this screen,
 * after an optional first message.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.topics.adapter.ParticipantsAdapter

/**
 * Creates a topic with the participants picked (a title and a first message), or, with a
 * "channelId", edits one: its title, participants (added through TopicParticipantsActivity,
 * removed here) and whether attendees may invite.
 */
class CreateTopicActivity : BaseActivity() {
    private lateinit var adapter: ParticipantsAdapter
    private lateinit var titleField: EditText
    private lateinit var messageField: EditText
    private lateinit var allowInvite: CheckBox
    /**
     * Zero means creating; any other value is the topic being edited and is sent to updateChannel.
     */
    private var channelId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_topic)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        channelId = intent.getIntExtra("channelId", 0)
        val editing = channelId != 0
        setTitle(if (editing) R.string.edit_topic else R.string.new_topic)

        titleField = findViewById(R.id.titleEditText)
        messageField = findViewById(R.id.messageEditText)
        allowInvite = findViewById(R.id.allowInviteCheckBox)
        titleField.setText(intent.getStringExtra("title"))
        allowInvite.isChecked = intent.getBooleanExtra("allowAttendeeInvite", false)
        // Only a new topic carries a first message, while the invite permission and adding
        // participants apply only to an existing one, so each of these views shows in exactly one
        // mode.
        messageField.visibility = if (editing) View.GONE else View.VISIBLE
        allowInvite.visibility = if (editing) View.VISIBLE else View.GONE
        val add = findViewById<View>(R.id.addParticipantsButton)
        add.visibility = if (editing) View.VISIBLE else View.GONE

        val ids = intent.getIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey).orEmpty()
        // From here on the adapter holds the selected ids: its userIdsSet is what save, the picker
        // launch and the returned result read.
        adapter = ParticipantsAdapter(this, ArrayList(), ids.toMutableSet())
        // The owner id is passed as text, and only in edit mode; a missing extra in edit mode
        // gives "0", and create mode gives an empty string.
        adapter.ownerId = if (editing) intent.getIntExtra("ownerId", 0).toString() else ""
        val count = findViewById<TextView>(R.id.nbParticipants)
        adapter.nbparticipants = count
        findViewById<RecyclerView>(R.id.recycler).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        val createViewModel = ViewModelProvider(this)[CreateTopicViewModel::class.java]
        val detailsViewModel = ViewModelProvider(this)[TopicDetailsViewModel::class.java]
        // Each list posted by the view model is added to the adapter, and then the count label is
        // redrawn from the adapter's item count.
        createViewModel.msharings.observe(this) {
            adapter.addAll(it)
            count.text = getString(R.string.nb_participants, adapter.itemCount)
        }
        createViewModel.createSharingObjectList(ids)
        add.setOnClickListener {
            // Request code 1 is not checked on return; onActivityResult accepts any OK result that
            // carries ids.
            startActivityForResult(Intent(this, TopicParticipantsActivity::class.java)
                .putIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey, ArrayList(adapter.userIdsSet)), 1)
        }
        // On failure the form stays open so the user can try again; on success the caller receives
        // the saved title, invite flag and ids.
        createViewModel.updateSucceed.observe(this) { succeeded ->
            if (!succeeded) return@observe toast(R.string.unexpected_error_format)
            setResult(RESULT_OK, Intent().putExtra("title", titleField.text.toString())
                .putExtra("allowAttendeeInvite", allowInvite.isChecked)
                .putIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey, ArrayList(adapter.userIdsSet)))
            finish()
        }
        detailsViewModel.channel.observe(this) { channel ->
            val text = messageField.text.toString().trim()
            // With no first message the new topic opens at once; finish() in open removes this
            // form from the back stack.
            if (text.isEmpty()) open(TopicDetailsActivity.intent(this, channel))
            else {
                // The topic exists either way; a first message that could not be sent (null) is told.
                detailsViewModel.newMessage.observe(this) { if (it == null) toast(R.string.unexpected_error_format); open(TopicDetailsActivity.intent(this, channel)) }
                detailsViewModel.addMessage(channel.id, text)
            }
        }
        findViewById<View>(R.id.saveButton).setOnClickListener {
            val title = titleField.text.toString().trim()
            val users = ArrayList(adapter.userIdsSet)
            // The checks run in order: an empty title is reported before an empty selection, and
            // nothing is sent while either fails.
            when {
                title.isEmpty() -> toast(R.string.topic_title_required)
                users.isEmpty() -> toast(R.string.choose_participants)
                editing -> createViewModel.updateChannel(channelId, users, title, allowInvite.isChecked)
                else -> detailsViewModel.createChannel(title, messageField.text.toString(), users)
            }
        }
    }

    private fun open(topic: Intent) {
        startActivity(topic)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The ids are read before the result code is checked, so a cancelled picker, or one
        // without the extra, leaves the selection unchanged.
        val ids = data?.getIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey)
        if (resultCode != RESULT_OK || ids == null) return
        adapter.setUserIdSet(ids)
        // ViewModelProvider returns the same CreateTopicViewModel instance created in onCreate for
        // this activity, so the rows flow to the observer registered there.
        ViewModelProvider(this)[CreateTopicViewModel::class.java].createSharingObjectList(ids)
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}
