/*
 * Draws the four kinds of news cell on top of DefaultHolder. PostHolder shows posts and folders:
 * up to two photo thumbnails with a count of the rest, the folder's files for download, and three
 * reaction buttons. AlbumHolder shows an album's title, cover and photo count, and PollHolder
 * rebuilds its option buttons on each bind. DailyHolder fills the three label and value pairs of a
 * daily log. Taps on reactions, votes, poll details and header buttons go to the listener with the
 * position at tap time.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.teltetia.R
import com.teltetia.data.model.DailyLogNew
import com.teltetia.data.model.Sondage.Sondage
import com.teltetia.databinding.BottomCellV3Binding
import com.teltetia.databinding.NapDailyLayoutBinding
import com.teltetia.databinding.NewsAlbumsHolderBinding
import com.teltetia.databinding.NewsHeaderHolderBinding
import com.teltetia.databinding.NewsPostHolderConstaintBinding
import com.teltetia.data.model.news.Attachment
import com.teltetia.global.Global
import com.teltetia.service.FileDownloader
import com.teltetia.ui.activity.AlbumActivity
import com.teltetia.ui.activity.ImageViewerActivity
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType

/**
 * Read anew on each use, so the cells follow the current account.
 */
private val me get() = Global.getInstance().userManager.currentAccount.user

/** A post or a folder: its text, its photos (or the folder's file) and the reactions to it. */
class PostHolder(private val b: NewsPostHolderConstaintBinding, listener: NewsFeedAdapter.Listener) :
    DefaultHolder(b.root, listener) {

    override fun bind(news: NewsObject) {
        bindHeader(b.include, news)
        val folder = news.type == ReferenceType.FOLDER
        val files = news.attachments
        // A folder shows its title and content on separate lines, skipping missing parts; a post
        // shows only its content.
        b.contentTextView.text = if (folder) listOfNotNull(news.reference?.title, news.reference?.content).joinToString("\n")
        else news.reference?.content
        // The photo area is hidden for folders and for posts without files. The second thumbnail
        // needs two files and the shade with "+n" needs three or more, so 5 files show two
        // thumbnails and "+3".
        b.imagesLayout.visibility = if (folder || files.isEmpty()) View.GONE else View.VISIBLE
        b.twoimageLayout.visibility = if (files.size > 1) View.VISIBLE else View.GONE
        b.ombre.visibility = if (files.size > 2) View.VISIBLE else View.GONE
        b.nbphoto.visibility = b.ombre.visibility
        // The text is only updated above two files; below that it is hidden.
        if (files.size > 2) b.nbphoto.text = "+${files.size - 2}"
        // Folders never load thumbnails; their files are listed by name instead.
        if (!folder) files.getOrNull(0)?.let { loadAttachment(it, b.imageView) }
        if (!folder) files.getOrNull(1)?.let { loadAttachment(it, b.imageView2) }
        // Each thumbnail opens the file at its own index, when there is one.
        listOf(b.imageView, b.imageView2).forEachIndexed { i, view -> view.setOnClickListener { files.getOrNull(i)?.let { openPhoto(it) } } }
        b.photosAdded.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
        // A folder lists its file names separated by commas; a post shows the plural count of
        // photos.
        b.photosAdded.text = if (folder) files.joinToString { it.filename ?: "" }
        else itemView.resources.getQuantityString(R.plurals.news_photos, files.size, files.size)
        // A folder's file: downloaded, then opened.
        b.photosAdded.setOnClickListener { if (folder) files.forEach { file -> withUrl(file) { FileDownloader.downloadFile(itemView.context as Activity, it, file.filename) } } }
        bindReactions(b.include2, news)
    }

    /** A photo full screen, once its address is known. */
    private fun openPhoto(file: Attachment) {
        // Uses only addresses already known, from attached or from the cache filled when the
        // thumbnail loaded; with neither, the tap does nothing.
        val url = if (!file.attached.isNullOrEmpty()) file.prefix_url + file.attached else mediaattachmentUrl[file.id] ?: return
        itemView.context.startActivity(Intent(itemView.context, ImageViewerActivity::class.java).putExtra("url", url))
    }

    private fun bindReactions(bottom: BottomCellV3Binding, news: NewsObject) {
        // The current user's reaction type, or null when they have not reacted.
        val mine = news.reactions.firstOrNull { it.user.id.toString() == me.id }?.reaction?.reaction_type
        // Types 1, 2 and 3 are love, like and laugh; the user's own one is fully opaque and the
        // rest dimmed to 0.35, so all are dimmed without a reaction.
        listOf(bottom.love to 1, bottom.like to 2, bottom.laugh to 3).forEach { (view, type) ->
            view.alpha = if (mine == type) 1f else 0.35f
            view.setOnClickListener { listener.react(news, bindingAdapterPosition, type) }
        }
        // The count covers every reaction, of any type.
        val count = news.reactions.size
        bottom.reactionCount.text = itemView.resources.getQuantityString(R.plurals.news_reactions, count, count)
        bottom.reactionCount.setOnClickListener { listener.showReactions(news) }
    }
}

/** An album: its title, cover and number of photos. */
class AlbumHolder(private val b: NewsAlbumsHolderBinding, listener: NewsFeedAdapter.Listener) :
    DefaultHolder(b.root, listener) {

    override fun bind(news: NewsObject) {
        b.title.text = news.reference?.title
        b.details.text = itemView.resources.getQuantityString(R.plurals.news_photos, news.attachments.size, news.attachments.size)
        // The author's names and the date share one line.
        b.contentTextView.text = listOfNotNull(news.user?.firstname, news.user?.lastname, dateOf(news)).joinToString(" ")
        // The first file is the cover; with no files nothing is loaded.
        news.attachments.firstOrNull()?.let { loadAttachment(it, b.roundedImageView) }
        // The tap starts AlbumActivity with no extras.
        b.album.setOnClickListener { it.context.startActivity(Intent(it.context, AlbumActivity::class.java)) }
    }
}

/** A poll: its question, its options with their votes (guardians and children vote) and a way to its detail. */
class PollHolder(view: View, listener: NewsFeedAdapter.Listener) : DefaultHolder(view, listener) {
    private val header = NewsHeaderHolderBinding.bind(view.findViewById(R.id.include))
    private val question: TextView = view.findViewById(R.id.question)
    private val options: LinearLayout = view.findViewById(R.id.options)
    private val votes: TextView = view.findViewById(R.id.votes)
    private val details: TextView = view.findViewById(R.id.details)

    override fun bind(news: NewsObject) {
        bindHeader(header, news)
        // A missing poll draws as an empty Sondage.
        val poll = news.poll ?: Sondage()
        // Null when the user has no id, which then matches no option.
        val myId = me.id?.toInt()
        // Only guardians and children get enabled buttons; others see the results.
        val voter = me.profile == Role.GUARDIAN || me.profile == Role.CHILD
        question.text = poll.question
        // Rows are rebuilt on each bind because the holder is reused for other polls.
        options.removeAllViews()
        for (option in poll.options) {
            val row = Button(itemView.context)
            // Every option button gets the same id.
            row.id = R.id.poll_option
            // Options the current user voted for get a check mark before the title; the format
            // also takes the number of voters.
            val chosen = if (myId in option.userIds) "✓ " else ""
            row.text = itemView.context.getString(R.string.poll_option, chosen + option.title, option.userIds.size)
            row.isEnabled = voter
            row.setOnClickListener { listener.vote(news, bindingAdapterPosition, option.id) }
            options.addView(row)
        }
        // Total votes across options: 2 and 1 voters give 3, which uses the plural string, while 0
        // or 1 uses the singular.
        val total = poll.options.sumOf { it.userIds.size }
        votes.text = "$total " + itemView.context.getString(if (total > 1) R.string.pool_vote_2 else R.string.pool_vote_1)
        details.setOnClickListener { listener.openPoll(news) }
    }
}

/** A child's daily log: presence, nap, meal and the staff's remark. */
class DailyHolder(private val b: NapDailyLayoutBinding, listener: NewsFeedAdapter.Listener) :
    DefaultHolder(b.root, listener) {

    override fun bind(news: NewsObject) {
        // A missing log draws as an empty DailyLogNew.
        val log = news.dailyLog ?: DailyLogNew()
        val res = itemView.resources
        b.type.text = res.getString(R.string.daily_log_of, log.child_name ?: "")
        b.dateTransmission.text = log.logDate
        b.prop1.setText(R.string.daily_presence)
        // Only presence true reads as present; false or null reads as absent.
        b.value1.setText(if (log.presence == true) R.string.daily_present else R.string.daily_absent)
        b.prop2.setText(R.string.daily_nap)
        b.value2.text = log.napDuration ?: "-"
        b.prop3.setText(R.string.daily_meal)
        // The meal score indexes the string array; an index outside it shows "-".
        b.value3.text = res.getStringArray(R.array.daily_meal_scores).getOrElse(log.meal_score_cd) { "-" }
        b.observation.text = log.comment
    }
}
