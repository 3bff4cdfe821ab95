/*
 * Backs a topic chat screen. Each action launches a repository call on the IO dispatcher and
 * reports the result through one of the MutableLiveData fields, using postValue because the work
 * runs off the main thread. The listenFor methods register WebSocket callbacks that parse server
 * events and push them into their own LiveData fields, so the screen observes both replies and
 * live events the same way. Failures are caught inside each coroutine, and except in addMessage
 * nothing is posted for them. getRelation loads its localized labels on first use, so its first
 * call needs a Context that can resolve the app's string resources.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.teltetia.R
import com.teltetia.data.model.chatUser.ChatUser
import com.teltetia.global.Global
import com.teltetia.service.WebSocket
import com.teltetia.ui.activity.kotlintransition.topics.model.Channel
import com.teltetia.ui.activity.kotlintransition.topics.model.ChatMessage
import com.teltetia.ui.activity.kotlintransition.topics.model.TopicsScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class TopicDetailsViewModel : ViewModel(){



    /**
     * Created with each ViewModel instance; every network call below goes through this one
     * repository.
     */
    var topicsRepository = TopicsRepository()

    var topicsScope = MutableLiveData<TopicsScope>()
    var messages = MutableLiveData<List<ChatMessage>>()
    var newMessage = MutableLiveData<ChatMessage>()
    /**
     * Posted only when getMediaAttachment gets a non-null result, so observers keep the previous
     * value after a failed lookup.
     */
    var url = MutableLiveData<JsonElement?>()
    /**
     * Receives whatever deleteMessage returns for the position passed to removeMessage; null
     * results are never posted.
     */
    var deletePosition = MutableLiveData<Int>()
    var editPosition = MutableLiveData<Int>()
    var channel = MutableLiveData<Channel>()
    /**
     * Nullable because deleteChannel posts the repository result as is, null included.
     */
    var deleteChannel = MutableLiveData<Boolean?>()
    var reactionSuccess= MutableLiveData<Boolean>()
    var messageReceivedListener = MutableLiveData<ChatMessage>()
    var messageDeletedListener = MutableLiveData<ChatMessage>()
    val messageEditedListener = MutableLiveData<ChatMessage>()
    val userBlocked = MutableLiveData<Boolean>()
    val messageReactionListener = MutableLiveData<ChatMessage>()
    val messageViewedListener = MutableLiveData<JSONObject>()
    /**
     * Guards initString so the labels are read once per ViewModel; later calls to getRelation
     * reuse the strings read through the first Context.
     */
    var init: Boolean = false
    /**
     * These label fields stay empty strings until getRelation runs for the first time.
     */
    var son2 = ""
    var daughter2 = ""
    var stepson = ""
    var stepmdaughter = ""
    var grandson = ""
    var granddaughter = ""
    var wife = ""
    var ayi = ""
    var tuteur = ""
    var husband = ""
    var legal = ""
    var other = ""
    var stepfather = ""
    var stepmother = ""
    var grandFather = ""
    var Grandmother = ""
    var nany = ""
    var mother = ""
    var father = ""

    /**
     * Fun to fill the local string
     */
    private fun initString(context: Context) {
        // Only mother and father differ between the two flavours here; the other labels are loaded
        // in both cases, though each branch of getRelation uses just some of them.
        if(Global.getInstance().isFamilizzApp()){
            mother = context.resources.getString(R.string.Daughterof)
            father = context.resources.getString(R.string.sonof)
        }else{
            mother = context.resources.getString(R.string.motherof)
            father = context.resources.getString(R.string.fatherof)
        }

        son2 = context.getString(R.string.son2)
        daughter2 = context.getString(R.string.daughter2)

        stepson = context.getString(R.string.stepson)
        stepmdaughter = context.getString(R.string.stepmdaughter)
        grandson = context.getString(R.string.grandson)
        granddaughter = context.getString(R.string.granddaughter)
        ayi = context.getString(R.string.ayi)
        tuteur = context.getString(R.string.tuteur)

        husband = context.getString(R.string.husband)
        wife = context.getString(R.string.wife)
        legal = context.getString(R.string.relation_legal_guardians)
        other = context.getString(R.string.relation_other)

        stepfather = context.getString(R.string.stepfather)
        stepmother = context.getString(R.string.stepmother)
        grandFather = context.getString(R.string.grandfather)
        Grandmother = context.getString(R.string.grandmother)
        nany = context.getString(R.string.nany)

    }

    /**
     * Builds "(label first last, first last)" from position_cd and the user's family meta entries.
     * For example, in the Familizz flavour, code 9 with entries Ann Lee and Bo Lee gives "(husband
     * Ann Lee, Bo Lee)". With no entries the result is "(husband )". A code with no match leaves
     * the prefix empty, so code 11 with one entry Ann Lee gives "Ann Lee)". A null family throws
     * through the !! operator.
     */
    fun getRelation(context: Context, fullUser: ChatUser): String {

        if (!init) {
            initString(context)
            init = true
        }

        var relation = ""
        // The code-to-label mapping depends on the flavour: 9 and 10 are matched only in Familizz,
        // and 8 means legal guardian there but "other" in the default flavour.
        if(Global.getInstance().isFamilizzApp()){
            if (fullUser.position_cd == 9)
                relation = "(" + husband + " "
            if (fullUser.position_cd == 10)
                relation = "(" + wife + " "
            if (fullUser.position_cd == 0)
                relation = "(" + mother + " "
            if (fullUser.position_cd == 1)
                relation = "(" + father + " "
            if (fullUser.position_cd == 2)
                relation = "(" + stepson + " "
            if (fullUser.position_cd == 3)
                relation = "(" + stepmdaughter + " "

            if (fullUser.position_cd == 4)
                relation = "(" + grandson + " "
            if (fullUser.position_cd == 5)
                relation = "(" + granddaughter + " "

            if (fullUser.position_cd == 6)
                relation = "(" + ayi + " "
            if (fullUser.position_cd == 7)
                relation = "(" + tuteur + " "
            if (fullUser.position_cd == 8)
                relation = "(" + legal + " "


        }else{
            if (fullUser.position_cd == 0)
                relation = "(" + mother + " "
            if (fullUser.position_cd == 1)
                relation = "(" + father + " "
            if (fullUser.position_cd == 2)
                relation = "(" + stepfather + " "
            if (fullUser.position_cd == 3)
                relation = "(" + stepmother + " "

            if (fullUser.position_cd == 4)
                relation = "(" + grandFather + " "
            if (fullUser.position_cd == 5)
                relation = "(" + Grandmother + " "

            if (fullUser.position_cd == 6)
                relation = "(" + nany + " "
            if (fullUser.position_cd == 7)
                relation = "(" + legal + " "
            if (fullUser.position_cd == 8)
                relation = "(" + other + " "
        }


        // Each entry appends "first last, ", and the separator after the last name is stripped on
        // the next line before the closing parenthesis is added.
        for (datas in fullUser.family!!.meta) {
            relation = "$relation${datas.firstname} ${datas.lastname}, "
        }
        relation = relation.removeSuffix(", ")
        relation = "$relation)"
        return relation

    }

    /**
     * listener for message reaction
     */
    fun listenForMessageReaction(){
        // Only messageId is read from the event; the full message is fetched again through
        // getMessageUpdated, so observers get the server's copy rather than the event payload.
        WebSocket.addMessageReactionListener { args: Array<Any?> ->
            val data = args[0]
            try {
                val json = JSONObject(data.toString())
                val messageId : Int = json.get("messageId") as Int
                getMessageUpdated(messageId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("Message","Message")
        }
    }

    /**
     * return the message updated
     */
    private fun getMessageUpdated(id: Int) {
        // Runs on IO and uses postValue since this is not the main thread; a null result or a
        // failure posts nothing.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val messageUpdated = topicsRepository.getMessageUpdated(id)
                if (messageUpdated != null) {
                    messageReactionListener.postValue(messageUpdated)
                }

            } catch (throwable: Throwable) {
                throwable.cause
            }

        }
    }

    /**
     * listener for message viewed
     */
    fun listenForMessageViewed(){
        // The event JSON is posted without parsing, so observers must read its fields themselves.
        WebSocket.addMessageViewedListener { args: Array<Any?> ->
            val data = args[0]
            try {
                val json = JSONObject(data.toString())
                messageViewedListener.postValue(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("Message","Message")
        }
    }

    /**
     * listener for message edited
     */
    fun listenForMessageEdited(){
        // The payload is mapped onto ChatMessage by Gson, and the parsed object is posted for
        // observers.
        WebSocket.addMessageEditedListener { args: Array<Any?> ->
            val data = args[0]
            try {
                val newMessage = Gson().fromJson(data.toString(), ChatMessage::class.java)
                messageEditedListener.postValue(newMessage)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("Message","Message")
        }
    }

    /**
     * listener for message deleted
     */
    fun listenForMessageDeleted(){
        // The deleted message arrives as the parsed event payload and is not refetched from the
        // repository.
        WebSocket.addMessageDeletedListener { args: Array<Any?> ->
            val data = args[0]
            try {
                val newMessage = Gson().fromJson(data.toString(), ChatMessage::class.java)
                messageDeletedListener.postValue(newMessage)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("Message","Message")
        }
    }

    /**
     * listener for new message received
     */
    fun listenForNewMessagesReceived(){
        // This handler parses each payload the same way as the edit and delete listeners; the
        // main-thread hand-off below differs.
        WebSocket.addNewMessageListener { args: Array<Any?> ->
            val data = args[0]
            try {
                val newMessage = Gson().fromJson(data.toString(), ChatMessage::class.java)
                // Set on the main thread one by one: postValue would keep only the last of several
                // messages arriving before the main thread runs.
                viewModelScope.launch(Dispatchers.Main) { messageReceivedListener.value = newMessage }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            Log.e("Message","Message")
        }
    }

    /**
     * add user reaction
     */
    fun addReaction(chatid: String, liketype: Int) {

        // liketype 1, 2 and 3 map to heart, thumbs_up and smile; any other value sends nothing and
        // posts nothing.
        viewModelScope.launch(Dispatchers.IO) {

            try {
                when(liketype){
                    1-> reactionSuccess.postValue(topicsRepository.addReactions(chatid,"heart"))
                    2-> reactionSuccess.postValue(topicsRepository.addReactions(chatid,"thumbs_up"))
                    3-> reactionSuccess.postValue(topicsRepository.addReactions(chatid,"smile"))
                }
            } catch (throwable: Throwable) {
                throwable.cause

            }


        }

    }

    /**
     * gets new messages
     */
    fun getNewMessages(channelId: Int, lastmessageId: Int) {

        // Both getNewMessages and getOldMessages post to the same messages LiveData, so the value
        // alone does not say which request produced it.
        viewModelScope.launch(Dispatchers.IO) {

            try {
                val newMessages = topicsRepository.getNewMessages(channelId, lastmessageId)

                if (newMessages != null) {
                    messages.postValue(newMessages)
                }


            } catch (throwable: Throwable) {
                throwable.cause
            }

        }

    }

    /**
     * gets old messages
     */
    fun getOldMessages(channelId: Int, lastmessageId: Int) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                // Loads messages relative to lastmessageId through getMessages; a null list is
                // skipped.
                val oldMessages = topicsRepository.getMessages(channelId, lastmessageId)

                if (oldMessages != null) {
                    messages.postValue(oldMessages)
                }


            } catch (throwable: Throwable) {
                throwable.cause
            }

        }

    }

    /**
     * add new message
     */
    fun addMessage(channelId: Int, message: String, mediaAttachmentid: Int = -1): Boolean {

        // mediaAttachmentid defaults to -1 when the message has no attachment and is passed to the
        // repository unchanged.
        viewModelScope.launch(Dispatchers.IO) {

            try {
                // null tells observers that the send failed.
                newMessage.postValue(topicsRepository.addMessage(channelId, message, mediaAttachmentid))


            } catch (throwable: Throwable) {
                newMessage.postValue(null)
            }

        }
        // Always true, whatever the outcome. The result arrives later through newMessage: the
        // message sent, or null when the send failed.
        return true

    }

    /**
     * remove message
     */
    fun removeMessage(messageId: String, position: Int) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                // The position is sent along with the id, and the repository's return value is
                // what gets posted.
                val deletedPosition = topicsRepository.deleteMessage(messageId, position)

                if (deletedPosition != null) {
                    deletePosition.postValue(deletedPosition)
                }


            } catch (throwable: Throwable) {
                throwable.cause
            }

        }

    }

    /**
     * block user
     */
    fun blockUser(userId: Int) {
        viewModelScope.launch(Dispatchers.IO) {

            try {
                val blocked = topicsRepository.blockUser(userId)
                // Only a true result is posted, so a false reply leaves userBlocked unchanged.
                if (blocked) {
                    userBlocked.postValue(blocked)
                }

            } catch (throwable: Throwable) {
                throwable.cause
            }

        }

    }

    /**
     * create channel
     */
    fun createChannel(
        title: String,
        text: String,
        users: ArrayList<Int>,
        answersOnlyVisibleByOwner: Boolean = false,
    ) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                // The title, the user ids and the visibility flag are sent; the new Channel is
                // posted only when the repository returns one.
                val created =
                    topicsRepository.createChannel(title, users, answersOnlyVisibleByOwner)

                if (created != null) {
                    channel.postValue(created)
                }


            } catch (throwable: Throwable) {
                throwable.cause
            }

        }

    }

    /**
     * delete channel
     */
    fun deleteChannel(
        channelId: Int,

    ) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                // The repository result, which may be null, is posted unchanged to the
                // deleteChannel LiveData.
                deleteChannel.postValue(topicsRepository.deleteChannel(channelId))


            } catch (throwable: Throwable) {
                throwable.cause
            }

        }

    }

    /**
     * get media attachment
     */
    fun getMediaAttachment(s: String): Boolean {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                val urls = topicsRepository.getMediaAttachment(s)

                if (urls != null) {
                    url.postValue(urls)
                }


            } catch (throwable: Throwable) {
                throwable.cause
            }

        }
        // Returns true before the lookup has finished; the url arrives later through the url
        // LiveData.
        return true

    }

    /**
     * edit message
     */
    fun editMessage(
        channelId: Int,
        message: String,
        editingPosition: Int,
        editingId: Int,
    ) {

        viewModelScope.launch(Dispatchers.IO) {

            try {
                // editPosition receives whatever editMessage returns for this edit, null included.
                editPosition.postValue(topicsRepository.editMessage(channelId, message, editingPosition, editingId))


            } catch (throwable: Throwable) {
                throwable.cause
            }

        }

    }

    /**
     * get the user scope
     */

    fun getUserScope() {
        // The scope is posted without a null check; when the call throws, nothing is posted and
        // observers keep their last value.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val scope = topicsRepository.getTopicsScope()
                topicsScope.postValue(scope)
            } catch (throwable: Throwable) {
                // errors are ignored
            }
        }
    }


}
