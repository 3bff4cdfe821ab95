/*
 * Builds the publishing screen: a radio group picks the type, and NewPostViewModel's
 * currentPostType drives which fields show. Sharing boxes are added for the user's sections and,
 * for non-teachers, schools, and an edited item pre-fills them. Picked files go into
 * viewModel.documentPath as local paths. Publishing checks the form, copies the audience into the
 * view model and calls createSondage or generatePost. The activity then waits on the view model's
 * LiveData results: success or offline save closes the screen, and failure re-enables the button.
 */
package com.teltetia.ui.activity.kotlintransition.post

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.ui.activity.BaseActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedFragment
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType
import java.io.File

/**
 * Publishes a post, an album (extra "album" = true), a folder or a poll, or edits and deletes the
 * item given in extra "news" (a NewsObject as JSON): its text, title, files, answers and audience.
 * NewPostViewModel uploads the files and sends it.
 */
class NewPostActivity : BaseActivity() {
    private lateinit var viewModel: NewPostViewModel
    private lateinit var titleEditText: EditText
    private lateinit var contentEditText: EditText
    private lateinit var sharingLayout: LinearLayout
    private lateinit var shareWithAll: CheckBox
    private lateinit var publishButton: View
    private lateinit var progressBar: ProgressBar
    /**
     * Looks up the five answer fields again on each read, in this order, so index 0 is the first
     * answer.
     */
    private val options get() = listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5).map { findViewById<EditText>(it) }
    /**
     * Maps each radio button to its type; the reverse lookup in edit depends on these four
     * entries.
     */
    private val types = mapOf(R.id.typePost to ReferenceType.POST, R.id.typeAlbum to ReferenceType.GALLERY,
        R.id.typeFolder to ReferenceType.FOLDER, R.id.typePoll to ReferenceType.POLL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_post)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.post_new)
        viewModel = PostViewModelFactory(this).getViewModel()
        titleEditText = findViewById(R.id.titleEditText)
        contentEditText = findViewById(R.id.contentEditText)
        sharingLayout = findViewById(R.id.sharingLayout)
        shareWithAll = findViewById(R.id.shareWithAllCheckBox)
        publishButton = findViewById(R.id.publishButton)
        progressBar = findViewById(R.id.progressBar)

        val typeGroup = findViewById<RadioGroup>(R.id.typeGroup)
        // The listener is set before the album check below, so that check already pushes GALLERY
        // into currentPostType.
        typeGroup.setOnCheckedChangeListener { _, id -> viewModel.currentPostType.value = types[id] }
        if (intent.getBooleanExtra("album", false)) typeGroup.check(R.id.typeAlbum)
        // Every type change, from the radio group or edit, reshows the fields through showType.
        viewModel.currentPostType.observe(this) { showType(it) }
        // Must run before edit, which ticks these boxes from the item's sharings.
        addSharingTargets()
        // An edited item's type, text, answers, audience and files overwrite what onCreate set up.
        intent.getStringExtra("news")?.let { edit(Gson().fromJson(it, NewsObject::class.java), typeGroup) }

        findViewById<View>(R.id.addFilesButton).setOnClickListener { pickFiles() }
        publishButton.setOnClickListener { publish() }
        // The delete button is hidden unless edit shows it.
        findViewById<View>(R.id.deleteButton).setOnClickListener { viewModel.deletePost() }

        // Each of these three results ends in either finished or failed, so publish's disabled
        // button and progress bar are always reset or the screen closes.
        viewModel.createPostSuccess.observe(this) { done ->
            if (done) finished(R.string.post_published) else failed(R.string.post_error)
        }
        // True means the post was kept in the local store to send later.
        viewModel.addedToDatabase.observe(this) { saved ->
            if (saved) finished(R.string.post_saved_offline) else failed(R.string.post_error)
        }
        viewModel.deletePostSuccess.observe(this) { done ->
            if (done) finished(R.string.post_deleted) else failed(R.string.news_action_error)
        }
        viewModel.postProgress.observe(this) { progressBar.progress = it }
        viewModel.attachmentLoaded.observe(this) { showFiles() }
    }

    private fun showType(type: ReferenceType) {
        val poll = type == ReferenceType.POLL
        // The title is shown only for albums and folders, and the text field is hidden only for
        // albums.
        titleEditText.visibility = if (type == ReferenceType.GALLERY || type == ReferenceType.FOLDER) View.VISIBLE else View.GONE
        contentEditText.visibility = if (type == ReferenceType.GALLERY) View.GONE else View.VISIBLE
        contentEditText.setHint(if (poll) R.string.post_question_hint else R.string.post_content_hint)
        findViewById<View>(R.id.optionsLayout).visibility = if (poll) View.VISIBLE else View.GONE
        val add = findViewById<TextView>(R.id.addFilesButton)
        // A poll takes no files, and folders take any file where other types take photos, as
        // pickFiles also decides.
        add.visibility = if (poll) View.GONE else View.VISIBLE
        add.setText(if (type == ReferenceType.FOLDER) R.string.post_add_file else R.string.post_add_photos)
    }

    /** A box per section of the user, and per school for those who are not teachers. */
    private fun addSharingTargets() {
        val user = userManager.currentAccount.user
        // Each target is (isSection, id, name); section ids are converted with toInt, school ids
        // are used as they are.
        val targets = user.sections.map { Triple(true, it.id.toInt(), it.name) }.toMutableList()
        if (user.profile != Role.TEACHER) targets += user.schools.map { Triple(false, it.id, it.name) }
        for ((section, id, name) in targets) {
            val box = CheckBox(this)
            box.text = name
            // The tag (isSection, id) is what edit and publish read back to sort ticked boxes into
            // sections and schools.
            box.tag = section to id
            sharingLayout.addView(box)
        }
    }

    /**
     * Holds every sharing box, since addSharingTargets adds only CheckBoxes to sharingLayout.
     */
    private val boxes get() = (0 until sharingLayout.childCount).map { sharingLayout.getChildAt(it) as CheckBox }

    private fun edit(news: NewsObject, typeGroup: RadioGroup) {
        viewModel.editingNewsObject = news
        supportActionBar?.setTitle(R.string.post_edit)
        // A null type counts as POST; the type must be one of the four in types, or first finds no
        // entry.
        typeGroup.check(types.entries.first { it.value == (news.type ?: ReferenceType.POST) }.key)
        typeGroup.visibility = View.GONE
        titleEditText.setText(news.reference?.title)
        // A poll's question fills the same text field as a post's content.
        contentEditText.setText(if (news.type == ReferenceType.POLL) news.poll?.question else news.reference?.content)
        // Answers beyond the fifth are dropped by getOrNull.
        news.poll?.options?.forEachIndexed { i, option -> options.getOrNull(i)?.setText(option.title) }
        val sharings = news.sharings
        // "Share with all" is ticked when there are no sharings, or when the child, section and
        // school lists are all null or empty.
        shareWithAll.isChecked = sharings == null ||
            (sharings.childIds.isNullOrEmpty() && sharings.sectionIds.isNullOrEmpty() && sharings.schoolIds.isNullOrEmpty())
        for (box in boxes) {
            val (section, id) = box.tag as Pair<*, *>
            // A box is ticked only when its id is in the list of its own kind; with no sharings
            // every box stays clear.
            box.isChecked = (if (section == true) sharings?.sectionIds else sharings?.schoolIds)?.contains(id) == true
        }
        // Child ids have no boxes, so they are kept in the view model as they were.
        viewModel.childIds = sharings?.childIds.orEmpty()
        viewModel.checkAttachment(news.attachments)
        findViewById<View>(R.id.deleteButton).visibility = View.VISIBLE
    }

    private fun pickFiles() {
        val folder = viewModel.currentPostType.value == ReferenceType.FOLDER
        // A folder accepts any MIME type but a single file; other types accept several images.
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType(if (folder) "*/*" else "image/*")
            .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !folder)
        startActivityForResult(pick, PICK_FILES)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_FILES || resultCode != RESULT_OK || data == null) return
        val clip = data.clipData
        // Multiple picks arrive in clipData; a single pick comes as data.data, and no uri gives an
        // empty list.
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
        // Paths are appended, so files from earlier picks or an edited item stay in the list.
        uris.forEach { viewModel.documentPath.add(localPath(it)) }
        showFiles()
    }

    /** The path of a picked file: a file of its own, or a copy of a document in the cache. */
    private fun localPath(uri: Uri): String {
        if (uri.scheme == "file") return uri.path!!
        // The name is the provider's display name, else the uri's last segment, else "file".
        val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        // Each copy gets its own directory named by System.nanoTime, so two documents with the
        // same name don't overwrite each other.
        val file = File(File(cacheDir, System.nanoTime().toString()).apply { mkdirs() }, name)
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    private fun showFiles() {
        val files = viewModel.documentPath
        val text = findViewById<TextView>(R.id.filesTextView)
        text.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
        // A folder lists the file names after their last '/', joined by ", "; photos show only a
        // count.
        text.text = if (viewModel.currentPostType.value == ReferenceType.FOLDER) files.joinToString { it.substringAfterLast('/') }
        else resources.getQuantityString(R.plurals.news_photos, files.size, files.size)
        val photos = findViewById<LinearLayout>(R.id.photosLayout)
        photos.removeAllViews()
        // Thumbnails are 72 dp square: at density 2.0 that is 144 px, with a 18 px gap after each.
        val size = (72 * resources.displayMetrics.density).toInt()
        for (path in files) {
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            photos.addView(image, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 })
            // A path starting with "http" is loaded as a URL, and any other path as a local file.
            Glide.with(this).load(if (path.startsWith("http")) path else File(path)).into(image)
        }
    }

    private fun publish() {
        val type = viewModel.currentPostType.value!!
        val text = contentEditText.text.toString().trim()
        val answers = options.map { it.text.toString().trim() }
        // Only this check is applied. A poll needs a question and two non-empty answers (for
        // example "Yes", "", "No", "", "" passes). A post needs text or a file, and an album or
        // folder needs a file.
        val empty = when (type) {
            ReferenceType.POLL -> text.isEmpty() || answers.count { it.isNotEmpty() } < 2
            ReferenceType.POST -> text.isEmpty() && viewModel.documentPath.isEmpty()
            else -> viewModel.documentPath.isEmpty()
        }
        if (empty) {
            Toast.makeText(this, R.string.post_empty, Toast.LENGTH_LONG).show()
            return
        }
        // Ticked boxes are split by their tag's first value into section ids (true) and school ids
        // (false).
        val checked = boxes.filter { it.isChecked }.map { it.tag as Pair<*, *> }
        viewModel.sectionIds = checked.filter { it.first == true }.map { it.second as Int }
        viewModel.schoolIds = checked.filter { it.first == false }.map { it.second as Int }
        viewModel.shareWithAll = shareWithAll.isChecked
        // Disabling the button keeps the item from being sent twice until a result comes back.
        publishButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
        // All five answers are passed, blanks included. A non-poll sends the edited reference id,
        // or 0 for a new item, with the trimmed title.
        if (type == ReferenceType.POLL) viewModel.createSondage(text, answers[0], answers[1], answers[2], answers[3], answers[4])
        else viewModel.generatePost(text, viewModel.editingNewsObject?.reference?.id ?: 0, titleEditText.text.toString().trim())
    }

    private fun finished(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // Sets NewsFeedFragment.reloadNewsFeed before closing, for the feed to read after any
        // success.
        NewsFeedFragment.reloadNewsFeed = true
        finish()
    }

    private fun failed(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // Lets the user correct the form and send again.
        publishButton.isEnabled = true
        progressBar.visibility = View.GONE
    }

    companion object {
        /**
         * The request code that onActivityResult matches for the file picker.
         */
        private const val PICK_FILES = 7
    }
}
