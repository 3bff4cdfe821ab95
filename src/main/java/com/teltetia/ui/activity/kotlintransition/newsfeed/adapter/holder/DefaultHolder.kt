/*
 * Gives every news cell the shared header (author, date, delete and edit buttons) and the way to
 * find a file's address. withUrl builds the address from the attachment or reads it from the
 * shared mediaattachmentUrl cache. Otherwise it asks the server once and caches the answer.
 * loadAttachment hands the result to Glide, and subclasses implement bind and call these helpers.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.teltetia.R
import com.teltetia.data.model.news.Attachment
import com.teltetia.databinding.NewsHeaderHolderBinding
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.helper.loadAvatar
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.NewsFeedAdapter
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType
import com.teltetia.util.DateFormats
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Base of the news feed's cells: the author and date of an item, and its files. The addresses
 * the server gives for files are kept by attachment id for every screen (mediaattachmentUrl).
 */
abstract class DefaultHolder(view: View, val listener: NewsFeedAdapter.Listener) : RecyclerView.ViewHolder(view) {

    abstract fun bind(news: NewsObject)

    protected fun bindHeader(header: NewsHeaderHolderBinding, news: NewsObject) {
        val user = news.user
        // Only the parts present are joined, so an author with just a first name shows that name
        // alone.
        header.name.text = listOfNotNull(user?.firstname, user?.lastname).joinToString(" ")
        header.date.text = dateOf(news)
        header.avatar.loadAvatar(user?.mediaAttachmentAvatarId, user?.id ?: 0, user?.firstname ?: "", user?.lastname ?: "",
            itemView.resources.obtainTypedArray(R.array.colorsArray))
        // Compares the author's id as a string with the current user's id; only the author sees
        // delete, and edit too except on daily logs.
        val mine = user != null && user.id.toString() == Global.getInstance().userManager.currentAccount.user.id
        header.delete.visibility = if (mine) View.VISIBLE else View.GONE
        // bindingAdapterPosition is read at tap time, so the position is current even if rows
        // moved since binding.
        header.delete.setOnClickListener { listener.delete(news, bindingAdapterPosition) }
        header.edit.visibility = if (mine && news.type != ReferenceType.DAILY_LOG) View.VISIBLE else View.GONE
        header.edit.setOnClickListener { listener.edit(news) }
    }

    protected fun dateOf(news: NewsObject): String {
        val date = DateFormats.parseISO8601(news.reference?.created_at)
        // A relative time when getTimeAgo gives one, else the date and time in 24-hour format.
        return DateFormats.getTimeAgo(date.time, itemView.context) ?: DateFormats.format24H(date, true)
    }

    /** Shows a file: at prefix_url + attached, else at the address the server gives for its key. */
    protected fun loadAttachment(attachment: Attachment, into: ImageView) =
        withUrl(attachment) { Glide.with(into).load(it).into(into) }

    /** Hands on the address of an attachment's file, asking the server for it the first time. */
    protected fun withUrl(attachment: Attachment, then: (String) -> Unit) {
        // An attachment with a non-empty attached path builds its address directly; otherwise the
        // cache is tried by attachment id.
        val known = if (!attachment.attached.isNullOrEmpty()) attachment.prefix_url + attachment.attached else mediaattachmentUrl[attachment.id]
        if (known != null) return then(known)
        // Not cached: the server is asked, asynchronously, with prefix_url + filename.
        Global.getInstance().apiClient.getMediaAttachment(attachment.prefix_url + attachment.filename)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A missing body or mediaUrl, or a failed call, never calls then, so nothing
                    // is shown for that file.
                    val url = response.body()?.get("mediaUrl")?.asString ?: return
                    mediaattachmentUrl[attachment.id] = url
                    then(url)
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {}
            })
    }

    companion object {
        /**
         * Static: shared by all holders and screens for the life of the process, and entries are
         * only ever added here.
         */
        var mediaattachmentUrl: MutableMap<Int, String> = HashMap()
    }
}
