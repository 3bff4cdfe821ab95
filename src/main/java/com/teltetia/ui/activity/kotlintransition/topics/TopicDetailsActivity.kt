/*
 * One ordered in-memory list of ChatMessage is fed by every source: paged history, sends, edits,
 * reactions and the websocket listeners started in onCreate all end in merge or remove, which keep
 * the list sorted and refresh the adapter. Paging is driven by a scroll listener and two flags, so
 * only one older page is pending at a time and paging stops once a page adds nothing. onResume
 * marks this topic as current, reconnects the websocket and asks for anything newer; onPause
 * clears the mark. A voice message goes from the recorder to a cache file, then to
 * AwsUploadingSystem, then to addMessage with an attachment id.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.service.AwsUploadingSystem
import com.teltetia.service.WebSocket
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.topics.adapter.MessageAdapter
import com.teltetia.ui.activity.kotlintransition.topics.adapter.TopicAdapter
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import java.io.File

/**
 * A topic: its messages page by page (older ones when scrolled to the top), live updates from the
 * websocket, sending text or a voice message, reacting, editing and deleting one's own messages,
 * blocking an author; the owner edits or deletes the topic; the menu lists the blocked users.
 */
class TopicDetailsActivity : BaseActivity() {
    companion object {
        /**
         * The extras carry what the screen needs before loading; the users are serialized with
         * Gson and read back in onCreate through ChannelUserListTypeToken.
         */
        fun intent(context: Context, channel: Channel): Intent = Intent(context, TopicDetailsActivity::class.java)
            .putExtra("channelId", channel.id).putExtra("title", channel.title).putExtra("ownerId", channel.ownerId)
            .putExtra("allowAttendeeInvite", channel.allowAttendeeInvite).putExtra("users", Gson().toJson(channel.users))

        /**
         * Request code for CreateTopicActivity; onActivityResult ignores any other code.
         */
        private const val EDIT_TOPIC = 1
    }

    /**
     * Both are read by the upload listener in toggleRecording: a COMPLETED transfer sends
     * currentMediaAttachmentId as a message only while uploadAudio is true, then clears it so the
     * message goes once. Neither is set within this class.
     */
    var currentMediaAttachmentId = 0
    var uploadAudio = false

    private lateinit var viewModel: TopicDetailsViewModel
    private lateinit var adapter: MessageAdapter
    private lateinit var recycler: RecyclerView
    private lateinit var input: EditText
    private lateinit var sendButton: Button
    private lateinit var recordButton: Button
    private val messages = ArrayList<ChatMessage>()
    private var channelId = 0
    private var ownerId = 0
    private var myId = 0
    private var users: Map<Int, ChannelUser> = emptyMap()
    private var userIds = ArrayList<Int>()
    /**
     * The message being edited. While it is non-null, send edits instead of posting, and the copy
     * stored here carries the new text that the editPosition observer applies.
     */
    private var editing: ChatMessage? = null
    /**
     * Author id of the latest block request; when userBlocked fires, that author's messages are
     * dropped.
     */
    private var blocking = 0
    /**
     * olderRequested guards the single pending older page; olderExhausted becomes true when a
     * requested page added nothing and stops further paging.
     */
    private var olderRequested = false
    private var olderExhausted = false
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_details)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        channelId = intent.getIntExtra("channelId", 0)
        ownerId = intent.getIntExtra("ownerId", 0)
        // myId marks one's own messages for the edit and delete actions and read receipts, and,
        // compared with ownerId, decides whether the owner menu items appear.
        myId = userManager.currentAccount.user.id.toInt()
        title = intent.getStringExtra("title")
        users = Gson().fromJson<List<ChannelUser>>(intent.getStringExtra("users") ?: "[]", ChannelUserListTypeToken().type)
            .associateBy { it.id }
        userIds = ArrayList(users.keys)

        viewModel = ViewModelProvider(this)[TopicDetailsViewModel::class.java]
        adapter = MessageAdapter(messages, myId, ::authorOf, ::showActions) { viewModel.getMediaAttachment(it.mediaKey!!) }
        recycler = findViewById(R.id.recycler)
        // stackFromEnd keeps the newest message at the bottom, matching the ascending id order
        // kept by merge.
        recycler.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // Only an upward scroll that has reached the top asks for older messages;
                // loadOlder ignores repeated calls.
                if (dy < 0 && !view.canScrollVertically(-1)) loadOlder()
            }
        })
        input = findViewById(R.id.messageEditText)
        sendButton = findViewById(R.id.sendButton)
        recordButton = findViewById(R.id.recordButton)
        sendButton.setOnClickListener { send() }
        recordButton.setOnClickListener { toggleRecording() }

        observe()
        viewModel.listenForNewMessagesReceived()
        viewModel.listenForMessageEdited()
        viewModel.listenForMessageDeleted()
        viewModel.listenForMessageReaction()
        viewModel.listenForMessageViewed()
        viewModel.getUserScope()
        // The second argument is 0 for the first page and the oldest id held for later pages, as
        // sent by loadOlder.
        viewModel.getOldMessages(channelId, 0)
    }

    private fun observe() {
        viewModel.messages.observe(this) { page ->
            val before = messages.size
            merge(page)
            // Only a page that loadOlder asked for can end paging: if the size is unchanged after
            // merging it, for example 40 before and 40 after, there is nothing older left.
            if (olderRequested) {
                olderRequested = false
                olderExhausted = messages.size == before
            }
        }
        // Null means the send failed; send has already cleared the input by then.
        viewModel.newMessage.observe(this) { if (it == null) toast(R.string.unexpected_error_format) else merge(listOf(it)) }
        viewModel.messageReceivedListener.observe(this) { merge(listOf(it)) }
        viewModel.messageEditedListener.observe(this) { merge(listOf(it)) }
        viewModel.messageReactionListener.observe(this) { merge(listOf(it)) }
        viewModel.messageDeletedListener.observe(this) { deleted -> remove { it.id == deleted.id } }
        // A receipt from another member of this topic marks every one of one's own messages up to
        // its messageId as seen; receipts for other topics, or one's own, change nothing.
        viewModel.messageViewedListener.observe(this) { json ->
            if (json.optInt("channelId") != channelId || json.optInt("userId") == myId) return@observe
            messages.filter { it.userId == myId && it.id <= json.optInt("messageId") }.forEach { it.seen = true }
            adapter.notifyDataSetChanged()
        }
        // Editing mode ends whether or not the edit succeeded; on success the row at the returned
        // position takes the text kept in editing and the edited flag.
        viewModel.editPosition.observe(this) { position ->
            val edited = editing
            editing = null
            sendButton.setText(R.string.send)
            if (position == null || edited == null || position !in messages.indices) return@observe toast(R.string.unexpected_error_format)
            messages[position] = messages[position].copy(text = edited.text, edited = true)
            adapter.notifyItemChanged(position)
        }
        // The position was computed when the delete was requested; one that is now out of range is
        // ignored.
        viewModel.deletePosition.observe(this) { position ->
            if (position in messages.indices) {
                messages.removeAt(position)
                adapter.notifyItemRemoved(position)
            }
        }
        viewModel.reactionSuccess.observe(this) { if (!it) toast(R.string.unexpected_error_format) }
        viewModel.userBlocked.observe(this) {
            remove { message -> message.userId == blocking }
            toast(R.string.user_blocked)
        }
        viewModel.deleteChannel.observe(this) { if (it == true) finish() else toast(R.string.unexpected_error_format) }
        viewModel.topicsScope.observe(this) {
            if (it != null) TopicAdapter.userscope = it
            adapter.notifyDataSetChanged()
        }
        // Each result creates a new MediaPlayer, which starts once its async preparation ends and
        // releases itself on completion; a reply without mediaUrl plays nothing.
        viewModel.url.observe(this) { url ->
            val link = url?.asJsonObject?.get("mediaUrl")?.asString ?: return@observe
            MediaPlayer().apply {
                setDataSource(link)
                setOnPreparedListener { it.start() }
                setOnCompletionListener { it.release() }
                prepareAsync()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks this topic as open while resumed; onPause resets it to -1.
        TopicsFragment.currentTopicId = channelId
        WebSocket.connect()
        // Catches up on messages posted while paused by asking for ids after the newest one held;
        // with an empty list nothing is asked, and the initial page load covers it.
        messages.lastOrNull()?.let { viewModel.getNewMessages(channelId, it.id) }
    }

    override fun onPause() {
        super.onPause()
        TopicsFragment.currentTopicId = -1
    }

    /** Adds or replaces messages of this topic by id, keeping them in order, and follows new ones. */
    private fun merge(list: List<ChatMessage>) {
        // last is the newest id before merging. The view scrolls to the bottom only if that id
        // changed, so edits, reactions and older pages leave the scroll position alone.
        val last = messages.lastOrNull()?.id
        // Messages of other topics that arrive through the shared listeners are dropped.
        for (message in list.filter { it.channelId == channelId }) {
            val index = messages.indexOfFirst { it.id == message.id }
            // A replaced message stays seen if either copy was seen, so an update that lacks
            // receipt data does not unmark it.
            if (index >= 0) messages[index] = message.copy(seen = message.seen || messages[index].seen) else messages.add(message)
        }
        messages.sortBy { it.id }
        adapter.notifyDataSetChanged()
        if (messages.isNotEmpty() && messages.last().id != last) recycler.scrollToPosition(messages.size - 1)
    }

    private fun remove(predicate: (ChatMessage) -> Boolean) {
        if (messages.removeAll(predicate)) adapter.notifyDataSetChanged()
    }

    private fun loadOlder() {
        // There is nothing to page from while the list is empty; the first id is the oldest
        // because merge keeps the list sorted.
        if (olderRequested || olderExhausted || messages.isEmpty()) return
        olderRequested = true
        viewModel.getOldMessages(channelId, messages.first().id)
    }

    private fun authorOf(message: ChatMessage): String {
        // The topic's own users are tried first for the name and the global scope second, and an
        // unknown author gets an empty name; guardians with a family found in the scope get the
        // relation text appended.
        val user = TopicAdapter.userscope.chatUser.users.firstOrNull { it.id == message.userId }
        val name = users[message.userId]?.let { "${it.firstname} ${it.lastname}" }
            ?: user?.let { "${it.firstname} ${it.lastname}" } ?: ""
        return if (user?.type == Role.GUARDIAN && user.family != null) "$name ${viewModel.getRelation(this, user)}" else name
    }

    private fun send() {
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        val edited = editing
        if (edited != null) {
            // The stored copy holds the new text for the editPosition observer to apply; the index
            // is the original message's position at send time, or -1 if it is gone.
            editing = edited.copy(text = text)
            viewModel.editMessage(channelId, text, messages.indexOfFirst { it.id == edited.id }, edited.id)
        } else {
            viewModel.addMessage(channelId, text)
        }
        input.setText("")
    }

    private fun showActions(message: ChatMessage) {
        val actions = arrayListOf(R.string.react_heart, R.string.react_thumbs_up, R.string.react_smile)
        // Reactions are offered on every message; one's own messages can also be edited or
        // deleted, and anyone else's author can be blocked.
        actions += if (message.userId == myId) listOf(R.string.edit_message, R.string.delete_message) else listOf(R.string.block_user)
        AlertDialog.Builder(this)
            .setItems(actions.map { getString(it) }.toTypedArray()) { _, which ->
                when (actions[which]) {
                    R.string.react_heart -> viewModel.addReaction(message.id.toString(), 1)
                    R.string.react_thumbs_up -> viewModel.addReaction(message.id.toString(), 2)
                    R.string.react_smile -> viewModel.addReaction(message.id.toString(), 3)
                    R.string.edit_message -> {
                        editing = message
                        input.setText(message.text)
                        sendButton.setText(R.string.topic_save)
                    }
                    R.string.delete_message -> viewModel.removeMessage(message.id.toString(), messages.indexOf(message))
                    R.string.block_user -> {
                        blocking = message.userId
                        viewModel.blockUser(message.userId)
                    }
                }
            }.show()
    }

    private fun toggleRecording() {
        val current = recorder
        if (current == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission this tap only asks for it, and recording does not start
                // until a later tap.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 1)
                return
            }
            // Each recording gets a new timestamped file in the cache directory; audioFile keeps
            // it for the upload after stopping.
            val file = File(cacheDir, "voice_${System.currentTimeMillis()}.m4a")
            audioFile = file
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.path)
                prepare()
                start()
            }
            recordButton.setText(R.string.stop_recording)
            return
        }
        // The second tap stops and releases the recorder, then uploads the recorded file.
        current.stop()
        current.release()
        recorder = null
        recordButton.setText(R.string.record_voice)
        val files = arrayListOf(audioFile!!)
        // The listener is a single slot on the AwsUploadingSystem class, replaced on each
        // recording.
        AwsUploadingSystem.listener = object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                if (state == TransferState.COMPLETED && uploadAudio) {
                    uploadAudio = false
                    viewModel.addMessage(channelId, "", currentMediaAttachmentId)
                } else if (state == TransferState.FAILED) toast(R.string.unexpected_error_format)
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

            override fun onError(id: Int, ex: Exception) = toast(R.string.unexpected_error_format)
        }
        AwsUploadingSystem(files, AudioUploadCallback(this, files))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only the owner gets edit and delete; the string resource ids double as menu item ids,
        // matched in onOptionsItemSelected.
        if (ownerId == myId) {
            menu.add(0, R.string.edit_topic, 0, R.string.edit_topic)
            menu.add(0, R.string.delete_topic, 0, R.string.delete_topic)
        }
        menu.add(0, R.string.blocked_users, 0, R.string.blocked_users)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The current title, participant ids and invite flag are passed so that
            // CreateTopicActivity opens in edit mode with them.
            R.string.edit_topic -> startActivityForResult(Intent(this, CreateTopicActivity::class.java)
                .putExtra("channelId", channelId).putExtra("title", title.toString()).putExtra("ownerId", ownerId)
                .putExtra("allowAttendeeInvite", intent.getBooleanExtra("allowAttendeeInvite", false))
                .putIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey, userIds), EDIT_TOPIC)
            R.string.delete_topic -> AlertDialog.Builder(this).setMessage(R.string.delete_topic_confirm)
                .setPositiveButton(R.string.delete_topic) { _, _ -> viewModel.deleteChannel(channelId) }
                .setNegativeButton(android.R.string.cancel, null).show()
            R.string.blocked_users -> startActivity(Intent(this, TopicBlockedUsersActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result only updates this screen's own copies: the title bar, the id list used for the
        // next edit, and the invite flag, which is stored back into this activity's intent so the
        // next edit reads it.
        if (requestCode != EDIT_TOPIC || resultCode != RESULT_OK || data == null) return
        title = data.getStringExtra("title")
        userIds = data.getIntegerArrayListExtra(TopicParticipantsActivity.userIdsKey) ?: userIds
        intent.putExtra("allowAttendeeInvite", data.getBooleanExtra("allowAttendeeInvite", false))
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}
