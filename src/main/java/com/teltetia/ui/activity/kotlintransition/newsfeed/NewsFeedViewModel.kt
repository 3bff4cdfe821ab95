/*
 * Holds the news feed state for NewsFeedFragment. refresh picks whose feed to show from the user's
 * role, then loads page 0, the moderation list and the unread count, each on the IO dispatcher,
 * and publishes the results through LiveData. Before page 0 is fetched, publications and deletions
 * saved offline are sent, one batch at a time behind a mutex. Reactions and votes end in a full
 * refresh, while a deletion removes the item locally. The loaded pages are kept in items, and each
 * change publishes a copy of that list.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.google.gson.Gson
import com.teltetia.R
import com.teltetia.database.TeltetiaDatabase
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.UploadHelper
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.dto.OfflinePublicationDto
import com.teltetia.ui.activity.kotlintransition.dto.OfflinePublicationToDeleteDto
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The news feed of the user's scope, page by page, with the items waiting for moderation and the
 * count of unread messages; reacting, voting and deleting. On each refresh it first sends what was
 * published or deleted offline.
 */
class NewsFeedViewModel : ViewModel() {

    /**
     * Publications and deletions saved offline are read and removed through the DAO given here.
     */
    val repository = NewsFeedRepository(TeltetiaDatabase.getInstance(Global.getInstance()).OfflinePublicationDAO())
    val news = MutableLiveData<List<NewsObject>>()
    val pending = MutableLiveData<List<NewsObject>>()
    val unread = MutableLiveData<Int>()
    val loading = MutableLiveData(false)
    /** A message for the user (string resource), once. */
    val message = MutableLiveData<Int?>()

    /**
     * All pages loaded so far, in order; news only ever receives copies of it.
     */
    private val items = ArrayList<NewsObject>()
    private var page = 0
    /**
     * Set from each successful page: true once a page comes back with no items, which stops
     * loadMore until a later page 0 comes back non-empty.
     */
    private var noMore = false
    /**
     * The page load in flight; refresh cancels it and loadMore waits for it to end.
     */
    private var job: Job? = null
    /**
     * Serialises sendOfflinePublications, so two refreshes never send the same saved rows at once;
     * the second waits and then finds only the rows the first did not remove.
     */
    private val sending = Mutex()

    /**
     * Read anew on each use, so a change of account shows on the next refresh.
     */
    private val user get() = Global.getInstance().userManager.currentAccount.user

    /** Waiting moderation (one's own items) for teachers and moderated users, else to moderate. */
    val pendingTitle get() =
        if (user.profile == Role.TEACHER || (!user.isMasterOfModeration && user.isModerationEnabled)) R.string.news_waiting_moderation
        else R.string.news_to_moderate

    fun refresh() {
        // A page still loading is cancelled, so it is not added to the list that page 0 is about
        // to replace.
        job?.cancel()
        val context = Global.getInstance()
        val manager = Global.getInstance().userManager
        // Requires the current child's id for guardians and one's own id for children, since the
        // !! operator throws when it is null. The scope is stored before load and loadPending read
        // it.
        userScopeId = when (user.profile) {
            Role.GUARDIAN -> manager.getCurrentChildInstance(context).id!!.toInt()
            Role.CHILD -> user.id!!.toInt()
            else -> manager.getCurrentSchoolId(context)
        }
        load(0)
        loadPending()
        viewModelScope.launch {
            unread.value = withContext(Dispatchers.IO) {
                // A network failure shows zero unread messages instead of an error.
                try { repository.getMessagesUnreadNotificationsCount() } catch (e: IOException) { 0 }
            }
        }
    }

    fun loadMore() {
        // Nothing happens while a load is active, so repeated scroll events ask for each page
        // once; after an empty page only refresh loads again.
        if (job?.isActive != true && !noMore) load(page + 1)
    }

    private fun load(next: Int) {
        loading.value = true
        job = viewModelScope.launch {
            val feed = withContext(Dispatchers.IO) {
                // Only a first-page load sends the offline items, so they can appear in the feed
                // it fetches right after.
                if (next == 0) sendOfflinePublications()
                repository.getNews(userScopeId, next, false)
            }
            loading.value = false
            // On failure the loaded pages, page and noMore stay as they were, so the next loadMore
            // asks for the same page again.
            if (feed == null) {
                message.value = R.string.news_load_error
                return@launch
            }
            // Page 0 replaces the list and later pages append: with pages of 10 items, loading
            // page 2 leaves 30 items.
            if (next == 0) items.clear()
            page = next
            noMore = feed.newsList.isEmpty()
            items.addAll(feed.newsList)
            // A copy, so the adapter's list does not change under it when the next page is added
            // to items.
            news.value = ArrayList(items)
        }
    }

    fun loadPending() {
        viewModelScope.launch {
            pending.value = withContext(Dispatchers.IO) {
                // A null answer shows as an empty moderation list.
                repository.getPendingNews(userScopeId.toString())?.newsList ?: emptyList()
            }
        }
    }

    /** Reacts with the given type, or takes one's reaction back when it is of that type. */
    fun react(news: NewsObject, position: Int, type: Int) {
        // The user's own reaction is found by comparing ids as strings. With an own reaction of
        // type 1, a tap on type 1 removes it, while a tap on type 2 sends a reaction of type 2.
        val mine = news.reactions.firstOrNull { it.user.id.toString() == user.id }?.reaction
        act {
            if (mine != null && mine.reaction_type == type) repository.removeLike(mine.id, position)
            else repository.makeLike(news.reference!!.id, type, position)
        }
    }

    fun vote(news: NewsObject, position: Int, optionId: Int) {
        // Requires a numeric user id.
        act { repository.voteForParent(news.reference!!.id, user.id!!.toInt(), optionId, position) }
    }

    /** Deletes an item; without network the deletion is kept and sent on a later refresh. */
    fun delete(news: NewsObject, position: Int) {
        val id = news.reference!!.id
        viewModelScope.launch {
            val done = withContext(Dispatchers.IO) {
                try {
                    delete(news.type, id, position)
                } catch (e: IOException) {
                    // Without network the deletion is stored; a saved row counts as success, so
                    // the item disappears now and the server deletes it on a later refresh. A null
                    // type is stored as POST.
                    val saved = repository.addPostToDeleteToDatabase(OfflinePublicationToDeleteDto(id, news.type ?: ReferenceType.POST, position))
                    if (saved) position else -1
                }
            }
            // A negative result (network failed and the row was not saved) keeps the item and
            // shows an error.
            if (done < 0) {
                message.value = R.string.news_action_error
            } else {
                items.remove(news)
                // The qualified name is needed because the parameter news shadows this LiveData.
                this@NewsFeedViewModel.news.value = ArrayList(items)
            }
        }
    }

    /** Runs a call answering a position (or -1), then shows the feed as the server has it now. */
    private fun act(call: () -> Int) {
        viewModelScope.launch {
            val done = withContext(Dispatchers.IO) {
                // Only an IOException is turned into -1.
                try { call() } catch (e: IOException) { -1 }
            }
            // Success reloads from page 0, so pages loaded past the first are dropped and the list
            // starts again at the top.
            if (done < 0) message.value = R.string.news_action_error else refresh()
        }
    }

    /**
     * A null type, POST, DAILY_LOG or any other type not listed is deleted as a post.
     */
    private fun delete(type: ReferenceType?, id: Int, position: Int) = when (type) {
        ReferenceType.GALLERY -> repository.deleteGallery(id, position)
        ReferenceType.FOLDER -> repository.deleteFolder(id, position)
        ReferenceType.POLL -> repository.deletePoll(id, position)
        else -> repository.deletePost(id, position)
    }

    private suspend fun sendOfflinePublications() = sending.withLock {
        val gson = Gson()
        for (row in repository.getOfflinePosts()) {
            val dto = gson.fromJson(row.json, OfflinePublicationDto::class.java)
            // A failed or timed-out upload skips the row, which stays saved for the next refresh;
            // upload blocks, which is why this runs on the IO dispatcher.
            val uploaded = upload(dto.mediaAttachments) ?: continue
            // Ids of files already on the server come first, then the newly uploaded ones.
            val ids = (dto.mediaAttachmentsId + uploaded).map { it.toInt() }
            // A publication id of 0 means a new publication; any other id updates that one.
            val edit = dto.publicationId != 0
            val sent = when (dto.type) {
                ReferenceType.GALLERY -> if (edit) repository.updateOfflineGallery(dto, ids) else repository.uploadOfflineGallery(dto, ids)
                // A folder takes one file: the first id, or 0 when there are none.
                ReferenceType.FOLDER -> if (edit) repository.updateOfflineFolder(dto, ids.firstOrNull() ?: 0)
                else repository.uploadOfflineFolder(dto, ids.firstOrNull() ?: 0)
                ReferenceType.POLL -> if (edit) repository.updateOfflinePoll(dto) else repository.uploadOfflinePoll(dto)
                else -> if (edit) repository.updateOfflinePost(dto, ids) else repository.uploadOfflinePost(dto, ids)
            }
            // The row is removed only once the server accepted it, so a failure is tried again on
            // the next refresh.
            if (sent) repository.deleteOfflinePost(row.id)
        }
        for (row in repository.getOfflinePostsToDelete()) {
            val dto = gson.fromJson(row.json, OfflinePublicationToDeleteDto::class.java)
            // A deletion that still fails on the network keeps its row for the next refresh.
            val done = try { delete(dto.type, dto.publicationId, dto.position) } catch (e: IOException) { -1 }
            if (done >= 0) repository.deleteOfflinePostToDelete(row.id)
        }
    }

    /** Uploads the files saved offline as the publish screen does: their ids once all are stored, or null. */
    private fun upload(paths: List<String>): List<String>? {
        val ids = ArrayList<String>()
        // Collects one entry per transfer that reached COMPLETED or FAILED; it counts ends, not
        // which file ended.
        val ended = LinkedBlockingQueue<TransferState>()
        val listener = object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                if (state == TransferState.COMPLETED || state == TransferState.FAILED) ended.put(state)
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

            override fun onError(id: Int, ex: Exception) {}
        }
        // Any exception while starting counts as not started.
        val started = try { UploadHelper().uploadFiles(ArrayList(paths.map { File(it) }), ids, listener) } catch (e: Exception) { false }
        // Blocks this thread waiting for one end per path, up to a minute each; a timeout gives
        // null and a FAILED end fails the check, and all stops at the first such. With 3 files and
        // the second failed, it returns null without waiting for the third. ids is the list handed
        // to uploadFiles, returned as that call left it.
        return ids.takeIf { started && paths.all { ended.poll(1, TimeUnit.MINUTES) == TransferState.COMPLETED } }
    }

    /**
     * Static, so the value set by the latest refresh is shared by every instance and read by load
     * and loadPending.
     */
    companion object {
        /** Whose feed is shown: the current child for guardians, oneself for children, else the school. */
        var userScopeId = 0
    }
}
