/*
 * Drives creating, editing, deleting and offline queuing of feed publications: plain posts,
 * galleries, folders and polls. generatePost builds the four DTOs from the current sharing ids. If
 * there are no document paths it calls publishPost at once. Otherwise it counts the new files and
 * calls handleMediaAttachments, whose transfers report to uploadTransferListener; that listener
 * calls publishPost once the completed count reaches the target. Results reach the screen through
 * LiveData posted from IO coroutines. Network failures (UnknownHostException or ConnectException)
 * store an OfflinePublicationDto through the repository instead of reporting failure.
 */
package com.teltetia.ui.activity.kotlintransition.post

import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.teltetia.data.model.news.Attachment
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.UploadHelper
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.dto.FolderDto
import com.teltetia.ui.activity.kotlintransition.dto.GalleryDto
import com.teltetia.ui.activity.kotlintransition.dto.OfflinePublicationDto
import com.teltetia.ui.activity.kotlintransition.dto.PostDto
import com.teltetia.ui.activity.kotlintransition.dto.PostSharings
import com.teltetia.ui.activity.kotlintransition.dto.SondageDto
import com.teltetia.ui.activity.kotlintransition.newsfeed.NewsFeedFragment
import com.teltetia.ui.activity.kotlintransition.newsfeed.adapter.holder.DefaultHolder
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsObject
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.ReferenceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * All DTOs are lateinit, so generatePost (or createSondage for the offline DTO) must run before
 * publishPost or the listener touch them.
 */
class NewPostViewModel : ViewModel() {
    var editingNewsObject: NewsObject? = null
    /**
     * Holds local file paths for new media plus URLs of attachments already on the server;
     * checkAttachment fills the latter when editing.
     */
    val documentPath = ArrayList<String>()
    /**
     * Ids of attachments already uploaded, as strings; they are converted to Int when copied into
     * the DTOs.
     */
    val attachmentIds = ArrayList<String>()
    lateinit var postRepository: PostRepository
    val currentPostType = MutableLiveData(ReferenceType.POST)
    val createPostSuccess = MutableLiveData<Boolean>()
    val refreshCover = MutableLiveData<Boolean>()
    val deletePostSuccess = MutableLiveData<Boolean>()
    /**
     * Counts transfers that reached COMPLETED; only generatePost resets it.
     */
    var uploadSucceed = 0
    /**
     * Number of new files expected to finish uploading before publishPost is triggered.
     */
    var uploadTarget = 0
    val postProgress = MutableLiveData<Int>()
    val attachmentLoaded = MutableLiveData<Boolean>()
    val addedToDatabase = MutableLiveData<Boolean>()

    private lateinit var createPostDto: PostDto
    private lateinit var createGalleryDto: GalleryDto
    private lateinit var createFolderDto: FolderDto
    private lateinit var offlinePublicationDto: OfflinePublicationDto

    var currentFile: DocumentFile? = null

    /**
     * Sharing targets copied into PostSharings each time a DTO is built, so they must be set
     * before generatePost or createSondage.
     */
    var childIds: List<Int> = emptyList()
    var sectionIds: List<Int> = emptyList()
    var schoolIds: List<Int> = emptyList()

    /**
     * Only the value true changes behaviour (share with everyone); false and null fall through to
     * the id-based rule in publishPost.
     */
    var shareWithAll: Boolean? = null


    //Progression
    private val uploadTransferListener = object : TransferListener {
        // Only COMPLETED is handled here; other states, including a failed transfer, leave the
        // counter unchanged, so publishing is not reached from this listener.
        override fun onStateChanged(id: Int, state: TransferState) {
            if (state == TransferState.COMPLETED) {
                uploadSucceed += 1
                Log.e("UPLOAD SUCCEED number", "UploadSucceedNumber : $uploadSucceed / $uploadTarget")
                // Example: 1 of 4 done gives 25; 1 of 30 gives about 3.3, raised to 5.
                var progress = ((uploadSucceed.toFloat() / uploadTarget) * 100)
                if (progress < 5) progress = 5f
                Log.e("Progress", "progress : $progress")
                // Single-file uploads report byte progress in onProgressChanged instead, so this
                // only posts for several files.
                if (uploadTarget > 1) postProgress.postValue(progress.toInt())
                // Publishes once every expected transfer has completed; the folder DTO takes
                // whatever id is first in attachmentIds at that moment.
                if (uploadTarget <= uploadSucceed) {

                    if (attachmentIds.isNotEmpty()) {
                        createFolderDto.mediaAttachment = attachmentIds[0].toInt()
                    }

                    publishPost()
                }
            }
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            if (uploadTarget == 1 && bytesTotal > 0) {
                // Multiplying before dividing keeps integer precision, e.g. 512 of 2048 bytes
                // gives 25. A bytesTotal of zero (nothing known yet) is skipped.
                postProgress.postValue(((bytesCurrent * 100) / bytesTotal).toInt())
            }
        }

        // Each failing transfer posts false; uploadSucceed is not incremented, so the post is not
        // published through this listener.
        override fun onError(id: Int, exception: Exception) {
            Log.e("ERROR LOADING IMAGE : ", exception.toString())
            createPostSuccess.postValue(false)
        }
    }

    /**
     * Runs on an IO coroutine from generatePost. It uploads only paths that are neither a known
     * attachment URL nor an existing id, then copies the ids into every DTO. An empty list does
     * nothing.
     */
    private fun handleMediaAttachments(mediaAttachments: MutableList<String>) {
        if (mediaAttachments.isNotEmpty()) {

            val files = ArrayList<File>()

            try {
                // Paths already cached in DefaultHolder.mediaattachmentUrl or present as ids are
                // existing attachments and are skipped; only the rest become File objects to
                // upload.
                mediaAttachments.forEach { attachment ->
                    if (!DefaultHolder.mediaattachmentUrl.containsValue(attachment) && !attachmentIds.contains(attachment)) files.add(File(attachment))
                }
            } catch (t: Throwable) {
                // A failure while filtering posts false but execution continues with whatever
                // files were collected.
                Log.e("ERROR", "error : ${t.message}")
                createPostSuccess.postValue(false)
            }

            try {
                if (files.isNotEmpty()) {
                    val upload = UploadHelper().uploadFiles(
                        files,
                        attachmentIds,
                        uploadTransferListener,
                        mediaAttachments
                    )
                    // A false result from the helper reports failure and skips publishing
                    // entirely.
                    if (!upload) {
                        createPostSuccess.postValue(false)
                        return
                    }
                }
            } catch (e: Exception) {
                // Without a connection the publication is queued: the local paths of new files and
                // any existing ids go into the offline DTO, and addedToDatabase reports whether
                // storing worked. Other exceptions post false and then fall through to the steps
                // below.
                if (e is UnknownHostException || e is ConnectException) {
                    offlinePublicationDto.mediaAttachments =
                        files.map { file -> file.path }
                    if (attachmentIds.isNotEmpty()) offlinePublicationDto.mediaAttachmentsId =
                        attachmentIds

                    addedToDatabase.postValue(
                        postRepository.addOfflinePublicationToDatabase(
                            offlinePublicationDto
                        )
                    )
                    return

                } else createPostSuccess.postValue(false)
            }

            // Each id string must parse as an Int here; folders keep only the first id as their
            // single attachment.
            if (attachmentIds.isNotEmpty()) {
                createGalleryDto.mediaAttachments = attachmentIds.map { it.toInt() }

                createPostDto.mediaAttachments = attachmentIds.map { it.toInt() }

                createFolderDto.mediaAttachment = attachmentIds[0].toInt()

                offlinePublicationDto.mediaAttachmentsId = attachmentIds
            }

            // Covers the case where no transfer is pending, e.g. editing with 3 paths that are all
            // existing attachments gives a target of 0, so the post is published directly.
            if (uploadSucceed == uploadTarget) publishPost()


        }
    }

    /**
     * Builds a poll from up to five proposals and creates it, or updates it when editingNewsObject
     * is set. It reports the outcome through createPostSuccess and queues it offline on network
     * failure.
     */
    fun createSondage(
        question: String,
        prop1: String,
        prop2: String,
        prop3: String,
        prop4: String,
        prop5: String,
        permissions: Int = 0
    ) {
        // Empty proposals are dropped and the rest keep their order, e.g. "A", "", "C" gives [A,
        // C].
        val properties = ArrayList<String>()
        if (prop1.isNotEmpty()) properties.add(prop1)
        if (prop2.isNotEmpty()) properties.add(prop2)
        if (prop3.isNotEmpty()) properties.add(prop3)
        if (prop4.isNotEmpty()) properties.add(prop4)
        if (prop5.isNotEmpty()) properties.add(prop5)

        // Polls are never shared by school, so schoolIds is cleared before both DTOs are built.
        schoolIds = emptyList()

        // Built before the request so it is ready to be stored if the network call fails.
        offlinePublicationDto = OfflinePublicationDto(
            question,
            "",
            properties,
            permissions,
            PostSharings(childIds, sectionIds, schoolIds),
            emptyList(),
            emptyList(),
            ReferenceType.POLL,
            0
        )

        val createSondageDto =
            SondageDto(
                question,
                properties,
                PostSharings(childIds, sectionIds, schoolIds),
                permissions
            )
        // Any exception leaves success false; only network exceptions also store the offline copy,
        // and false is still posted afterwards.
        viewModelScope.launch(Dispatchers.IO) {
            var success = false
            editingNewsObject?.let {
                try {
                    // Editing relies on the news object carrying a reference; its id selects the
                    // poll to update.
                    success = postRepository.updateSondage(it.reference!!.id, createSondageDto)
                } catch (e: Exception) {
                    if (e is UnknownHostException || e is ConnectException) {
                        offlinePublicationDto.publicationId = it.reference!!.id

                        addedToDatabase.postValue(
                            postRepository.addOfflinePublicationToDatabase(
                                offlinePublicationDto
                            )
                        )
                    }
                }
            } ?: run {
                try {
                    success = postRepository.createSondage(createSondageDto)
                } catch (e: Exception) {
                    if (e is UnknownHostException || e is ConnectException) {
                        addedToDatabase.postValue(
                            postRepository.addOfflinePublicationToDatabase(
                                offlinePublicationDto
                            )
                        )
                    }
                }
            }

            if (success) {
                editingNewsObject = null
            }
            // Feed reload flags are raised whether or not the request succeeded.
            NewsFeedFragment.reloadPendingNews = true
            NewsFeedFragment.reloadNewsFeed = true
            createPostSuccess.postValue(success)
        }
    }

    /**
     * Sends the prepared DTO matching currentPostType: update when editing, create otherwise. It
     * first applies the sharing rule and the edited id to all four DTOs.
     */
    fun publishPost() {
        viewModelScope.launch(Dispatchers.IO) {
            // Share with all is expressed as three empty id lists; otherwise the selected ids are
            // applied when there is at least one, or always for teachers. If neither holds, the
            // DTOs keep the sharings set in generatePost.
            if (shareWithAll == true) {
                val sharings = PostSharings(emptyList(), emptyList(), emptyList())
                createPostDto.sharings = sharings
                createFolderDto.sharings = sharings
                createGalleryDto.sharings = sharings
                offlinePublicationDto.sharings = sharings
            } else if (childIds.isNotEmpty() || sectionIds.isNotEmpty() || schoolIds.isNotEmpty() || Global.instance.userManager.currentAccount.user.profile == Role.TEACHER) {
                val sharings = PostSharings(childIds, sectionIds, schoolIds)
                createPostDto.sharings = sharings
                createFolderDto.sharings = sharings
                createGalleryDto.sharings = sharings
                offlinePublicationDto.sharings = sharings
            }

            // When editing, every DTO carries the existing publication id so the update or offline
            // copy targets it.
            val referenceObjectId = editingNewsObject?.reference?.id

            if (referenceObjectId != null){
                createPostDto.postId = referenceObjectId
                createGalleryDto.galleryId = referenceObjectId
                createFolderDto.postId = referenceObjectId
                offlinePublicationDto.publicationId = referenceObjectId
            }

            // A type other than POST or GALLERY, including a null value, is handled as a folder.
            when (currentPostType.value) {
                ReferenceType.POST -> {
                    var success = false
                    editingNewsObject?.let {
                        try {
                            success = postRepository.updatePost(createPostDto)
                        } catch (e: Exception) {
                            if (e is UnknownHostException || e is ConnectException) {
                                addedToDatabase.postValue(
                                    postRepository.addOfflinePublicationToDatabase(
                                        offlinePublicationDto
                                    )
                                )
                                // After queuing offline, the coroutine returns without posting
                                // createPostSuccess; the UI learns the outcome from
                                // addedToDatabase only.
                                return@launch
                            }
                        }
                    } ?: run {
                        try {
                            success = postRepository.createPost(createPostDto)
                        } catch (e: Exception) {
                            if (e is UnknownHostException || e is ConnectException) {
                                addedToDatabase.postValue(
                                    postRepository.addOfflinePublicationToDatabase(
                                        offlinePublicationDto
                                    )
                                )
                                return@launch
                            }
                        }
                    }

                    // Clearing the edited object makes the next publish a create rather than an
                    // update.
                    if (success) {
                        editingNewsObject = null
                    }
                    createPostSuccess.postValue(success)
                }

                ReferenceType.GALLERY -> {
                    var success = false
                    editingNewsObject?.let {
                        try {
                            success = postRepository.updateGallery(createGalleryDto)
                        } catch (e: Exception) {
                            if (e is UnknownHostException || e is ConnectException) {
                                addedToDatabase.postValue(
                                    postRepository.addOfflinePublicationToDatabase(
                                        offlinePublicationDto
                                    )
                                )
                                return@launch
                            }
                        }
                    } ?: run {
                        // Creation of a gallery is not wrapped in the network-failure handling
                        // used for updates.
                        success = postRepository.createGallery(createGalleryDto)
                    }

                    if (success) {
                        editingNewsObject = null
                    }
                    createPostSuccess.postValue(success)
                }

                else -> {
                    var success = false
                    editingNewsObject?.let {
                        try {
                            success = postRepository.updateFolder(createFolderDto)
                        } catch (e: Exception) {
                            if (e is UnknownHostException || e is ConnectException) {
                                addedToDatabase.postValue(
                                    postRepository.addOfflinePublicationToDatabase(
                                        offlinePublicationDto
                                    )
                                )
                                return@launch
                            }
                        }
                    } ?: run {
                        success = postRepository.createFolder(createFolderDto)
                    }

                    if (success) {
                        editingNewsObject = null
                    }
                    createPostSuccess.postValue(success)
                }
            }
        }
    }

    /**
     * Entry point for posts, galleries and folders: builds all four DTOs with the same content,
     * title and publication id (0 when new). It then publishes either directly or after uploading
     * documentPath.
     */
    fun generatePost(content: String, id: Int = 0, title: String = "") {

        createFolderDto = FolderDto(
            content, PostSharings(childIds, sectionIds, schoolIds), 0,
            id, 0, title
        )

        createPostDto =
            PostDto(
                content,
                PostSharings(childIds, sectionIds, schoolIds),
                emptyList(),
                id
            )

        createGalleryDto = GalleryDto(
            PostSharings(childIds, sectionIds, schoolIds), emptyList(),
            title, id
        )

        // The offline copy is built with no paths yet; handleMediaAttachments fills them only when
        // queuing on network failure. The `!!` requires currentPostType to hold a value.
        offlinePublicationDto = OfflinePublicationDto(
            content,
            title,
            emptyList<String>(),
            -1,
            PostSharings(childIds, sectionIds, schoolIds),
            emptyList(),
            attachmentIds,
            currentPostType.value!!,
            id
        )

        if (documentPath.isEmpty()){
            publishPost()
        } else {
            // Only new files are counted as uploads; documentPath also holds the URLs (or, after an
            // earlier try, the ids) of already-uploaded attachments, whose ids are in
            // attachmentIds. Example: 5 paths with 2 existing ids gives a target of 3.
            uploadTarget = documentPath.size - attachmentIds.size
            uploadSucceed = 0
            viewModelScope.launch(Dispatchers.IO) {
                handleMediaAttachments(documentPath)
            }
        }
        // Raised immediately, before the asynchronous publish or upload completes.
        NewsFeedFragment.reloadPendingNews = true
        NewsFeedFragment.reloadNewsFeed = true
    }

    /**
     * Prepares an edit by registering each existing attachment. Its id goes to attachmentIds and
     * its URL to documentPath, so generatePost later counts only the newly added files. It posts
     * false when any URL could not be resolved.
     */
    fun checkAttachment(attachments: List<Attachment>) {
        viewModelScope.launch(Dispatchers.IO) {
            var loaded = true
            attachments.forEach { attachment->
                attachmentIds.add(attachment.id.toString())
                // URLs already resolved for this id are reused from the shared cache instead of
                // being fetched again.
                if (DefaultHolder.mediaattachmentUrl[attachment.id].orEmpty().isNotEmpty()) {
                    DefaultHolder.mediaattachmentUrl[attachment.id]?.let { documentPath.add(it) }
                } else {
                    var url = attachment.prefix_url + attachment.attached
                    // Prefixes that do not start with http are resolved through the repository. A
                    // failed lookup stores an empty URL, and false is posted after the loop.
                    if (!attachment.prefix_url?.startsWith("http")!!) {
                        url = postRepository.loadMediaAttachment(attachment.prefix_url + attachment.filename) ?: ""
                        if (url == "") loaded = false
                    }
                    // The resolved URL, or an empty string after a failed lookup, is cached by
                    // attachment id and shared with DefaultHolder.
                    DefaultHolder.mediaattachmentUrl[attachment.id] = url
                    Log.e("URL", DefaultHolder.mediaattachmentUrl[attachment.id].toString())
                    documentPath.add(url)
                }
            }
            attachmentLoaded.postValue(loaded)
        }
    }

    /**
     * Deletes the publication being edited, choosing the repository call from currentPostType; any
     * other or missing type is treated as a poll. The result is posted to deletePostSuccess.
     */
    fun deletePost() {
        viewModelScope.launch(Dispatchers.IO) {
            val success: Boolean = run {
                editingNewsObject?.reference?.id.let {
                    when (currentPostType.value) {
                        ReferenceType.GALLERY -> postRepository.deleteGallery(it)
                        ReferenceType.POST -> postRepository.deletePost(it)
                        ReferenceType.FOLDER -> postRepository.deleteFolder(it)
                        else -> postRepository.deleteSondage(it)
                    }
                }
            }

            deletePostSuccess.postValue(success)
        }
    }
}
