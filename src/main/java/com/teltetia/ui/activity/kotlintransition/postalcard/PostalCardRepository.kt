/*
 * Wraps the blocking API calls for postal cards: fetching one, reacting to one, marking one as
 * seen, deleting one and creating one. Each method builds its request as JSON or a DTO, runs it
 * synchronously with execute(), and turns the result into a plain value, so it blocks whichever
 * thread calls it. Most methods catch any Throwable, log it and return null or false. makeLike
 * alone lets an IOException reach its caller. The class extends ViewModel but has no fields, so
 * calls share no state and can come in any order.
 */
package com.teltetia.ui.activity.kotlintransition.postalcard

import android.content.ContentValues.TAG
import android.util.Log

import androidx.lifecycle.ViewModel

import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.cgu.Role
import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsFeed
import com.teltetia.ui.activity.kotlintransition.postalcard.dto.CreatePostalCardDto
import com.teltetia.ui.activity.kotlintransition.postalcard.dto.MarkAsSeenPostalCardDto
import com.teltetia.util.JsonBuilder

import java.io.IOException

class PostalCardRepository : ViewModel() {


    /**
     * Returns whatever body() yields for this id, or null when anything is thrown, so a null
     * result does not say whether the card is missing or the call failed.
     */
    fun getAPostalCard(cardId: String): NewsFeed? {
        return try {
             Global.instance.apiClient
                .getAPostalCard(cardId)
                .execute()
                .body()
        } catch (t: Throwable) {
            Log.e(TAG, "error getting a single postalgard with id :" + cardId + "  : " + t)
            null
        }
    }


    /**
     * Posts a reaction for the news item with this id. Returns the caller's position on a
     * successful status (position 3 gives 3) and -1 otherwise.
     */
    @Throws(IOException::class)
    fun makeLike(id: Int, reaction_type: Int, position: Int): Int {
        val builder = JsonBuilder()
        builder.put("reactionType", reaction_type)
        builder.put("newsId", id)
        val json = builder.toJson()

        val call = Global.instance.apiClient.addLikeV2(json)
        val response = call.execute()

        return if (response.isSuccessful) {
            position
        } else -1
    }

    /**
     * Sends a DTO carrying only this one id with asSeen set to true. Returns true only on a
     * successful status.
     */
    fun markPostalCardAsRead(id: Int): Boolean {
        return try {
            val dto = MarkAsSeenPostalCardDto()
            dto.postalCardIds.add(id)
            dto.asSeen = true
            val reponse = Global.instance.apiClient
                .markPostalCardAsRead(dto)
                .execute()
            if (reponse.isSuccessful) {
                Log.e(TAG, "SUCCESS ")
                return true
            }
            false
        } catch (t: Throwable) {
            Log.e(TAG, "error getting postalscards $t")
            false
        }
    }

    /**
     * Returns true only on a successful status, and false on a failed status or any thrown error.
     */
    fun deletePostalCard(postalCardId: String): Boolean {
        return try {
            val reponse = Global.instance.apiClient
                .deletePostalCard(postalCardId)
                .execute()
            if (reponse.isSuccessful) {
                return true
            }
            false
        } catch (t: Throwable) {
            Log.e(TAG, "error getting postalscards $t")
            false
        }
    }
    /**
     * Returns only true or false, so the nullable return type is never null here.
     */
    fun createPostalCard(
        currentMediaAttachmentId: Int,
        content: String,
        isPrivate: Boolean,
        selected: MutableSet<String>): Boolean? {
        return try {
            val dto = CreatePostalCardDto()
            dto.content = content
            dto.mediaAttachment = currentMediaAttachmentId
            dto.privacy = isPrivate
            // A child shares with guardians, anyone else shares with children
            for(s in selected){
                // The role is read on every pass, so all the selected ids end up in the same list.
                if(  Global.instance.userManager.currentAccount.user.profile == Role.CHILD ){
                    // A non-numeric id makes toInt() throw; the catch below then returns false,
                    // and no request is sent.
                    dto.sharings.guardianIds.add(s.toInt())
                } else{
                    dto.sharings.childIds.add(s.toInt())
                }
            }
            val reponse = Global.instance.apiClient
                .createPostalCard(dto)
                .execute()
            if (reponse.isSuccessful) {
                return true
            }
            false
        } catch (t: Throwable) {
            Log.e(TAG, "error getting postalscards $t")
            false
        }

    }

}
