package com.teltetia.ui.activity.kotlintransition.topics

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.teltetia.global.Global
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope
import com.teltetia.util.JsonBuilder
import retrofit2.Call

/**
 * The chat routes of ApiClient, called blocking (run it off the main thread): a failed answer
 * gives null or false, a network failure throws.
 */
class TopicsRepository {
    /**
     * Read from Global on every call rather than kept, so each request goes through the apiClient
     * Global holds at that moment.
     */
    private val api get() = Global.getInstance().apiClient

    /**
     * Blocks the calling thread. A non-2xx answer, or a 2xx answer without a body, gives null. An
     * IOException from execute is not caught and reaches the caller.
     */
    private fun <T> body(call: Call<T>): T? {
        val response = call.execute()
        return if (response.isSuccessful) response.body() else null
    }

    /**
     * Wraps ids as a JSON array, e.g. listOf(3, 7) gives [3,7]. An empty list gives [].
     */
    private fun ids(ids: List<Int>) = JsonArray().apply { ids.forEach { add(it) } }

    fun getChannels(): List<Channel>? = body(api.getChannels())

    fun getTopicsScope(): TopicsScope? = body(api.getUserScope())

    /** The latest page of a topic's messages when lastId is not a message id, else the page before lastId. */
    fun getMessages(channelId: Int, lastId: Int): List<ChatMessage>? =
        body(if (lastId <= 0) api.getMessages(channelId) else api.getMessagesPagination(channelId, lastId))

    fun getNewMessages(channelId: Int, lastId: Int): List<ChatMessage>? = body(api.getNewMessages(channelId, lastId))

    fun getMessageUpdated(id: Int): ChatMessage? = body(api.getAmessage(id.toString()))

    fun addMessage(channelId: Int, text: String, mediaAttachmentId: Int): ChatMessage? {
        val json = JsonBuilder().put("channelId", channelId).put("text", text)
        // -1 means no attachment: the key is left out rather than sent as -1.
        if (mediaAttachmentId != -1) json.put("mediaAttachmentId", mediaAttachmentId)
        return body(api.addMessage(json.toJson()))
    }

    /** The position of the edited message, or null when the server refused. */
    fun editMessage(channelId: Int, text: String, position: Int, id: Int): Int? =
        body(api.editMessage(id.toString(), JsonBuilder().put("channelId", channelId).put("text", text).toJson()))?.let { position }

    /** The position of the deleted message, or null when the server refused. */
    fun deleteMessage(id: String, position: Int): Int? =
        if (api.removeMessage(id).execute().isSuccessful) position else null

    /**
     * True when the server answered with a body. A refusal or an empty answer gives false.
     */
    fun addReactions(id: String, type: String): Boolean =
        body(api.addReaction(id, JsonBuilder().put("type", type).toJson())) != null

    /**
     * True only when the returned list holds userId. A refusal, or a list without it, gives false.
     */
    fun blockUser(userId: Int): Boolean =
        body(api.blockUser(JsonBuilder().put("userId", userId).toJson()))?.contains(userId) == true

    /** The ids still blocked once userId is unblocked. */
    fun unblockUser(userId: Int): List<Int>? = body(api.removeBlockUser(JsonBuilder().put("userId", userId).toJson()))

    /**
     * The participants go as a JSON array under userIds.
     */
    fun createChannel(title: String, users: ArrayList<Int>, answersOnlyVisibleByOwner: Boolean): Channel? =
        body(api.createChannel(JsonBuilder().put("title", title).put("userIds", ids(users))
            .put("answersOnlyVisibleByOwner", answersOnlyVisibleByOwner).toJson()))

    fun updateChannel(id: Int, users: ArrayList<Int>, title: String, allowAttendeeInvite: Boolean): Boolean =
        api.updateChannel(id, JsonBuilder().put("title", title).put("userIds", ids(users))
            .put("allowAttendeeInvite", allowAttendeeInvite).toJson()).execute().isSuccessful

    /**
     * A refused call gives false. A network failure throws.
     */
    fun deleteChannel(id: Int): Boolean? = api.deleteChannel(id).execute().isSuccessful

    /** The attachment's answer, with its mediaUrl. */
    fun getMediaAttachment(key: String): JsonElement? = body(api.getMediaAttachment(key))
}
