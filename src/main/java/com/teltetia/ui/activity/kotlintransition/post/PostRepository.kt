/*
 * Wraps the shared API client's post, folder, gallery and poll endpoints in blocking calls that
 * report success as a Boolean, and saves offline publications as JSON through the DAO. Each method
 * calls execute() on the calling thread, so callers must run it off the main thread. Some methods
 * catch exceptions and return false, while others let them reach the caller.
 */
package com.teltetia.ui.activity.kotlintransition.post

import android.util.Log
import com.google.gson.Gson
import com.teltetia.global.Global
import com.teltetia.service.Client.ApiClient
import com.teltetia.ui.activity.kotlintransition.dto.FolderDto
import com.teltetia.ui.activity.kotlintransition.dto.GalleryDto
import com.teltetia.ui.activity.kotlintransition.dto.OfflinePublicationDto
import com.teltetia.ui.activity.kotlintransition.dto.PostDto
import com.teltetia.ui.activity.kotlintransition.dto.SondageDto
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.OfflinePublicationDAO
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.PostDtoToPublish

/**
 * the database is use when the post we create is for an offline publication
 * it's create a dto and save it.
 */
class PostRepository( private var offlinePublicationDAO: OfflinePublicationDAO) {

    /**
     * Taken from the Global singleton when the repository is built, so every request uses that one
     * client, while only the offline method touches the DAO.
     */
    val client: ApiClient = Global.instance.apiClient

    /**
     * Success means an HTTP status in the 2xx range. A network error is thrown to the caller
     * rather than returned as false.
     */
    fun createPost(dto: PostDto): Boolean {
        return client.createPost(dto).execute().isSuccessful
    }

    /**
     * Unlike createPost, any Exception is logged and returned as false, so a caller cannot tell a
     * network failure from an HTTP error.
     */
    fun createGallery(createGalleryDto: GalleryDto): Boolean {
        return try {
            client.createGallery(createGalleryDto).execute().isSuccessful
        } catch (e: Exception) {
            Log.e("Error", "error create gallery : " + e.message)
            false
        }
    }

    fun createFolder(dto: FolderDto): Boolean {
        return try {
            client.createFolder(dto).execute().isSuccessful
        } catch (e: Exception) {
            Log.e("Error", "error create folder : " + e.message)
            false
        }
    }


    /**
     * Reads the mediaUrl field of the JSON body. A non-2xx status, an empty body, a missing field
     * or a thrown error all give an empty string, so a blank result marks failure.
     */
    fun loadMediaAttachment(filename: String): String? {
        return try {
            val response = client.getMediaAttachment(filename).execute()
            if (response.isSuccessful && response.body() != null) {
                response.body()!!["mediaUrl"].asString
            } else {
                ""
            }
        } catch (e: Exception) {
            Log.e("Error", "error load attachment : " + e.message)
            ""
        }
    }

    /**
     * Follows the same rules as createPost: exceptions propagate, and the HTTP status alone
     * decides the result.
     */
    fun updatePost(updatePostDto: PostDto): Boolean {
        return client.updatePost(updatePostDto).execute().isSuccessful
    }

    fun updateFolder(updateFolderDto: FolderDto): Boolean {
        return client.updateFolder(updateFolderDto).execute().isSuccessful
    }

    fun deletePost(id: Int?): Boolean {
        return try {
            client.deletePost(id).execute().isSuccessful
        } catch (e: Exception) {
            Log.e("Error", "error delete post : " + e.message)
            false
        }
    }

    fun deleteFolder(id: Int?): Boolean {
        return try {
            client.deleteFolder(id).execute().isSuccessful
        } catch (e: Exception) {
            Log.e("Error", "error delete folder : " + e.message)
            false
        }
    }

    fun updateGallery(createGalleryDto: GalleryDto): Boolean {
        return client.updateGallery(createGalleryDto).execute().isSuccessful
    }

    fun deleteGallery(id: Int?): Boolean {
        return try {
            client.deleteGallery(id).execute().isSuccessful
        } catch (e: Exception) {
            Log.e("Error", "error delete gallery : " + e.message)
            false
        }
    }

    fun deleteSondage(id: Int?): Boolean {
        return try {
            client.deletePollV2(id).execute().isSuccessful
        } catch (e: Exception) {
            Log.e("Error", "error delete sondage : " + e.message)
            false
        }
    }

    fun createSondage(sondageDto: SondageDto): Boolean {
        return client.createPollV2(sondageDto).execute().isSuccessful
    }

    /**
     * The id is sent separately from the dto, unlike updatePost and updateGallery, which send only
     * the dto.
     */
    fun updateSondage(id: Int, sondageDto: SondageDto): Boolean {
        return client.updatePollV2(id, sondageDto).execute().isSuccessful
    }

    /**
     * The whole dto becomes one JSON string wrapped in PostDtoToPublish, so reading it back needs
     * Gson to parse it into OfflinePublicationDto. A true result only means the insert returned
     * without throwing.
     */
    fun addOfflinePublicationToDatabase(offlinePublicationDto: OfflinePublicationDto): Boolean {

        try {
            //serialize the dto and insert it
            offlinePublicationDAO.insertPostDtoToPublish(
                PostDtoToPublish(
                    Gson().toJson(
                        offlinePublicationDto
                    )
                )
            )
            Log.e("OFFLINE", "Add post dto to database")

            return true
        } catch (e: Exception) {
            Log.e("OFFLINE", "Error add post dto to database -> " + e.message)
            return false
        }
    }
}
