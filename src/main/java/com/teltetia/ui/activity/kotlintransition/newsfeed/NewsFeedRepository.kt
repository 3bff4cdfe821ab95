/*
 * Fetches and changes news-feed data on the server through blocking Retrofit calls on
 * Global.instance.apiClient, and keeps a local queue of offline publications through the injected
 * DAO. Read methods pick an endpoint by the current user's Role, so the same call returns a
 * guardian, teacher or school view. Mutation methods return the adapter position they were given
 * on success and -1 on failure, so callers can update one list row. Offline methods resend stored
 * OfflinePublicationDto data and report success as a Boolean. The companion flag
 * advisorInitialized is shared by every instance and gates getQuestions.
 */
package com.teltetia.ui.activity.kotlintransition.newsfeed

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.dto.FolderDto
import com.teltetia.ui.activity.kotlintransition.dto.GalleryDto
import com.teltetia.ui.activity.kotlintransition.dto.OfflinePublicationDto
import com.teltetia.ui.activity.kotlintransition.dto.OfflinePublicationToDeleteDto
import com.teltetia.ui.activity.kotlintransition.dto.PostDto
import com.teltetia.ui.activity.kotlintransition.dto.SondageDto
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.OfflinePublicationDAO
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.PostDtoToDelete
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.PostDtoToPublish
import com.teltetia.ui.activity.kotlintransition.transmission.model.DailyCheckInHolder
import com.teltetia.ui.activity.kotlintransition.advisor.NuaAnswerQuestion
import com.teltetia.util.JsonBuilder
import retrofit2.Response
import java.io.IOException

/**
 * Every offline queue read, insert and delete goes through offlinePublicationDAO; network calls
 * use the global API client instead, so nothing here ties the two together.
 */
class NewsFeedRepository(
    private var offlinePublicationDAO: OfflinePublicationDAO
) {

    /**
     * Tag for the postal-card log lines; the feed loaders and offline methods log under other
     * tags.
     */
    val TAG = "NEWSFEED REPOSITORY"

    companion object {
        /**
         * Lives in the companion, so one value is seen by all repositories; it starts true and,
         * while it is false, getQuestions returns null without a network call.
         */
        var advisorInitialized = true
    }

    fun isAdvisorInitialized() : Boolean{
        return advisorInitialized
    }

    /**
     * execute() blocks, and an IOException from the call is passed on to the caller. A failed
     * response, an empty body or a missing "newMessages" key all give 0.
     */
    @Throws(IOException::class)
    fun getMessagesUnreadNotificationsCount(): Int {
        var response = Global.instance.apiClient.getMessagesUnreadNotificationsCount().execute()
        if (response != null && response.isSuccessful && response.body() != null) {
            if(response.body()!!.get("newMessages") != null) {
                return response.body()!!.get("newMessages").asInt
            }
        }
        return 0
    }

    /**
     * Guardians are served by the relative endpoint with userScopeId. Teachers are served by the
     * ids of all their sections, and userScopeId is ignored. Every other role uses the school
     * endpoint. body() is null for an unsuccessful response, and any Throwable is logged and also
     * gives null.
     */
    fun getPostalCards(userScopeId : Int,currentPage : Int): NewsFeed?{
        try {
            var me = Global.instance.userManager.currentAccount.user
            if(me.profile==Role.GUARDIAN){
                return Global.instance.apiClient.getPostalCardsRelative(userScopeId,currentPage).execute().body()
            } else if(me.profile == Role.TEACHER){
                val ids = me.sections.map { section -> section.id }
                return Global.instance.apiClient.getPostalCardsSection(ids,currentPage).execute().body()
            } else {
                return Global.instance.apiClient.getPostalCardsSchool(userScopeId,currentPage).execute().body()
            }
        } catch (t : Throwable){
            Log.e(TAG, "error getting postalscards "+t)
            return null
        }
    }

    /**
     * The result is null when the advisor flag is off, there is no user, the role is sponsor or
     * coordinator with a school, no school id is found, or the response fails. Network
     * IOExceptions propagate.
     */
    @Throws(IOException::class)
    fun getQuestions() : ArrayList<NuaAnswerQuestion>?{
        if(!advisorInitialized){
            return null
        } else {
            var me = Global.instance.userManager.currentAccount.user
            if(me!=null) {
                if (me.profile == Role.GUARDIAN) {
                    // Guardians ask with the id of the currently selected child, so that child's
                    // id must be set; a null id fails on !! before any request.
                    var response = Global.instance.apiClient.nuaGetAvailableGuardianQuestions(Global.instance.userManager.getCurrentChildInstance(Global.instance.context).id!!.toInt())?.execute()
                    if (response != null && response.isSuccessful && response.body()!=null){
                        return response.body()
                    }
                } else if(me.profile == Role.CHILD){
                    var response = Global.instance.apiClient.nuaGetAvailableChildQuestions(me.id!!.toInt())?.execute()
                    if (response != null && response.isSuccessful && response.body()!=null){
                        return response.body()
                    }
                } else if(me.profile == Role.SPONSOR || me.isCoordinatorAndHasSchool()){
                    // sponsors and coordinators get no questions
                } else {
                    // Every remaining role is treated as a school professional, and the questions
                    // come from the current school.
                    val currentSchoolId = Global.instance.userManager.getCurrentSchoolId(Global.instance.context)
                    if (currentSchoolId != null) {
                        var response = Global.instance.apiClient.nuaGetAvailableProQuestions(currentSchoolId)?.execute()
                        if (response != null && response.isSuccessful && response.body()!=null){
                            return response.body()
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * The request body carries reactionType and newsId. For example, position 3 with a successful
     * response returns 3, and a rejected response returns -1. IOException is not caught here.
     */
    @Throws(IOException::class)
    fun makeLike(id: Int, reaction_type: Int, position: Int): Int  {
        val entry = JsonBuilder()
        entry.put("reactionType", reaction_type)
        entry.put("newsId", id)
        val response = Global.instance.apiClient.addLikeV2(entry.toJson()).execute()
        if(response.isSuccessful){
            return position
        } else {
            return -1
        }

    }

    /**
     * Unlike makeLike, this catches every Throwable and maps it to -1, so callers only see
     * position or -1.
     */
    fun removeLike(reactionid: Int, position: Int): Int {
        try {
            val response = Global.instance.apiClient.removeLikev2(reactionid).execute()
            if(response.isSuccessful){
                return position
            } else
                return -1
        } catch (t : Throwable){

            return -1
        }
    }

    /**
     * The body holds optionId and a one-element userIds array, so each call casts a vote for a
     * single user in poll pollId.
     */
    @Throws(IOException::class)
    fun voteForParent(pollId: Int, userId: Int, optionid: Int, position: Int): Int {
        val entry = JsonBuilder()
        entry.put("optionId",optionid)
        val userIds = JsonArray()
        userIds.add(userId)
        entry.put("userIds",userIds)
        var response = Global.instance.apiClient.sondageParentVote(pollId,entry.toJson()).execute()

        if (!response.isSuccessful)
            return -1
        else
            return position
    }

    /**
     * Guardians always get null. The order of checks matters: a teacher, or a moderator without
     * master rights, reads section moderation queues before the coordinator or master branches are
     * considered. The page is fixed at 0.
     */
    fun getPendingNews(scopeid: String): NewsFeed?{
        var me = Global.instance.userManager.currentAccount.user
        me?.let {
            try {
                if(me?.profile!=Role.GUARDIAN){
                    var response : Response<NewsFeed>? = null
                    // Section ids are sent as strings here, while getNews sends them as ints.
                    if(me.profile == Role.TEACHER || (!me.isMasterOfModeration() && me.isModerationEnabled())) {
                        response = Global.instance.apiClient.getWaitingModeration(me.sections.map { section -> section.id.toString() },0)?.execute()
                    } else if (me.isCoordinatorAndHasSchool()) {
                        val ids = me.schools.map { school -> school.id.toString() }
                        response = Global.instance.apiClient.getPendingNewsV2(ids, 0)?.execute()
                    } else if (me.isMasterOfModeration()) {
                        // Only the master-of-moderation branch uses the scopeid argument.
                        response = Global.instance.apiClient.getPendingNewsV2(listOf(scopeid), 0)?.execute()
                    }
                    // If no branch matched, response stays null and the method falls through to
                    // return null.
                    response?.let {
                        if(it.isSuccessful) {
                            if (response?.body() != null) {
                                return response?.body()
                            }
                        }
                    }
                }
            } catch (t : Throwable){
                Log.e("Error loading nf", "" + t.message.toString() + "")
            }
        }
        return null
    }

    /**
     * The result is null when there is no user, the response fails, the body is empty or anything
     * throws. The sponsor flag is passed on unchanged to whichever endpoint the role selects.
     */
    fun getNews(scopeid: Int, currentPage : Int, sponsor : Boolean): NewsFeed?{
        var me = Global.instance.userManager.currentAccount.user
        me?.let {
            try {
                var response : Response<NewsFeed>? = null
                if(me?.profile==Role.GUARDIAN){
                    // Guardians name the kinds of items they want. For example, with daily enabled
                    // the list becomes post, folder, gallery, poll, daily_log_items.
                    val targetModes = arrayListOf("post","folder","gallery","poll")
                    if(Global.instance.userManager.currentAccount.isDailyEnabled()){
                        targetModes.add("daily_log_items")
                    }
                    response = Global.instance.apiClient.getNewsFeedParent(scopeid,currentPage,sponsor,targetModes)?.execute()
                } else if (me?.profile==Role.TEACHER) {
                    response = Global.instance.apiClient.getNewsFeedSection(me.sections.map { section -> section.id },currentPage,sponsor)?.execute()
                } else {
                    response = Global.instance.apiClient.getNewsFeedSchool(scopeid,currentPage,sponsor)?.execute()
                }
                // If execute() returned null, the !! throws, the catch below logs it, and null is
                // returned.
                if (!response!!.isSuccessful)
                    return null
                if (response?.body() != null)
                    return response?.body()
            } catch (t : Throwable){
                Log.e("Error loading nf", "" + t.message.toString() + "" )
            }
        }
        return null
    }

    /**
     * A delete returns position on success or -1, and IOException propagates; the three methods
     * below follow the same pattern for folders, galleries and polls.
     */
    @Throws(IOException::class)
    fun deletePost(id: Int, position: Int): Int {
        var response = Global.instance.apiClient.deletePost(id).execute()
        if (!response.isSuccessful)
            return -1
        else
            return position
    }

    @Throws(IOException::class)
    fun deleteFolder(id: Int, position: Int): Int {
        var response = Global.instance.apiClient.deleteFolder(id).execute()
        if (!response.isSuccessful)
            return -1
        else
            return position
    }
    @Throws(IOException::class)
    fun deleteGallery(id: Int, position: Int): Int {
        var response = Global.instance.apiClient.deleteGallery(id).execute()
        if (!response.isSuccessful)
            return -1
        else
            return position
    }
    @Throws(IOException::class)
    fun deletePoll(id: Int, position: Int): Int {
        var response = Global.instance.apiClient.deletePollV2(id).execute()
        if (!response.isSuccessful)
            return -1
        else
            return position
    }

    /**
     * Any Throwable is logged and turned into false, so the caller gets only success or failure.
     */
    fun deletePostalCard(postalCardId : String) : Boolean {
        try {
            return Global.instance.apiClient.deletePostalCard(postalCardId).execute().isSuccessful
        } catch (t : Throwable ){
            Log.e(TAG, "error getting postalscards "+t)
            return false;
        }
    }

    @Throws(IOException::class)
    fun morningWord(userScopeId: Int, strDate: String) : DailyCheckInHolder?{
        return Global.instance.apiClient.getCheckIn(userScopeId, strDate).execute().body()
    }

    /**
     * The DAO result is copied into a new ArrayList, and a null result becomes an empty list, so
     * callers never get null.
     */
    suspend fun getOfflinePosts() : ArrayList<PostDtoToPublish> {
        var posts = offlinePublicationDAO.getPostDtoToPublish()
        return (posts?.let { ArrayList(it) } ?: kotlin.collections.ArrayList())
    }

    /**
     * The same copy-or-empty rule as getOfflinePosts, for the queue of deletions.
     */
    suspend fun getOfflinePostsToDelete() : ArrayList<PostDtoToDelete> {
        var posts = offlinePublicationDAO.getPostDtoToDelete()
        return (posts?.let { ArrayList(it) } ?: kotlin.collections.ArrayList())
    }

    /**
     * This removes one queued publication by its row id, usually after it has been sent.
     */
    fun deleteOfflinePost(id : Int) {
        offlinePublicationDAO.deletePostDtoToPublish(id)
    }

    /**
     * This removes one queued deletion by its row id.
     */
    fun deleteOfflinePostToDelete(id : Int) {
        offlinePublicationDAO.deletePostDtoToDelete(id)
    }

    /**
     * This clears only the to-publish queue; queued deletions stay in place.
     */
    fun deleteOfflinePosts() {
        offlinePublicationDAO.deleteAllPostDtoToPublish()
    }

    /**
     * Media must already be uploaded; their ids are joined with the stored content and sharings.
     * Any Exception leaves isPublished false, so a thrown error and a rejected response look the
     * same to the caller.
     */
    fun uploadOfflinePost(offlinePostDto: OfflinePublicationDto, mediaAttachmentsIds: List<Int>?): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonPost : PostDto = PostDto(offlinePostDto.content, offlinePostDto.sharings, mediaAttachmentsIds)
            isPublished = Global.instance.apiClient.createPost(jsonPost).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }



    /**
     * The same as uploadOfflinePost, but publicationId is added so the server updates the existing
     * post instead of creating one.
     */
    fun updateOfflinePost(offlinePostDto: OfflinePublicationDto, mediaAttachmentsIds: List<Int>?): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonPost : PostDto = PostDto(offlinePostDto.content, offlinePostDto.sharings, mediaAttachmentsIds, offlinePostDto.publicationId)
            isPublished = Global.instance.apiClient.updatePost(jsonPost).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }

    /**
     * A gallery sends sharings, media ids and title but no content text.
     */
    fun uploadOfflineGallery(offlineGalleryDto: OfflinePublicationDto, mediaAttachmentsIds: List<Int>): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonGallery : GalleryDto = GalleryDto(offlineGalleryDto.sharings, mediaAttachmentsIds, offlineGalleryDto.title)
            isPublished = Global.instance.apiClient.createGallery(jsonGallery).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }

    /**
     * The update variant adds publicationId to the gallery DTO.
     */
    fun updateOfflineGallery(offlineGalleryDto: OfflinePublicationDto, mediaAttachmentsIds: List<Int>): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonGallery : GalleryDto = GalleryDto(offlineGalleryDto.sharings, mediaAttachmentsIds, offlineGalleryDto.title, offlineGalleryDto.publicationId)
            isPublished = Global.instance.apiClient.updateGallery(jsonGallery).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }

    /**
     * A folder takes exactly one media attachment id, not a list.
     */
    fun uploadOfflineFolder(offlineFolderDto: OfflinePublicationDto, mediaAttachmentId: Int): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonFolder : FolderDto = FolderDto(offlineFolderDto.content, offlineFolderDto.sharings, mediaAttachmentId)
            isPublished = Global.instance.apiClient.createFolder(jsonFolder).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }

    /**
     * The update variant also sends publicationId and the stored title.
     */
    fun updateOfflineFolder(offlineFolderDto: OfflinePublicationDto, mediaAttachmentId: Int): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonFolder : FolderDto = FolderDto(offlineFolderDto.content, offlineFolderDto.sharings, mediaAttachmentId, offlineFolderDto.publicationId, offlineFolderDto.publicationId, offlineFolderDto.title)
            isPublished = Global.instance.apiClient.updateFolder(jsonFolder).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }

    /**
     * A poll sends content, options, sharings and targetMode, and no media is involved.
     */
    fun uploadOfflinePoll(offlinePollDto: OfflinePublicationDto): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonPoll : SondageDto = SondageDto(offlinePollDto.content, offlinePollDto.options, offlinePollDto.sharings, offlinePollDto.targetMode)
            isPublished = Global.instance.apiClient.createPollV2(jsonPoll).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }

    fun updateOfflinePoll(offlinePollDto: OfflinePublicationDto): Boolean{
        var isPublished: Boolean = false
        try {
            val jsonPoll : SondageDto = SondageDto(offlinePollDto.content, offlinePollDto.options, offlinePollDto.sharings, offlinePollDto.targetMode)
            // For updates, publicationId is passed as a separate argument, and the poll DTO itself
            // is built the same way as in uploadOfflinePost.
            isPublished = Global.instance.apiClient.updatePollV2(offlinePollDto.publicationId, jsonPoll).execute().isSuccessful
        } catch (e: Exception){

        }

        return isPublished
    }

    /**
     * The DTO is serialized to a JSON string with Gson and stored as a PostDtoToDelete row. True
     * means only that the insert did not throw.
     */
    fun addPostToDeleteToDatabase(offlinePublicationToDeleteDto: OfflinePublicationToDeleteDto) : Boolean {
        var isAdd: Boolean = false
        try {
            offlinePublicationDAO.insertPostDtoToDelete(
                PostDtoToDelete(
                    Gson().toJson(offlinePublicationToDeleteDto)
                )
            )
            isAdd = true
            Log.e("OFFLINE", "Add post dto to database")
        } catch (e: Exception){
            Log.e("OFFLINE", "Error add post dto to database -> ${e.message}")
        }

        return isAdd
    }
}
