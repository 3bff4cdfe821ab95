package com.teltetia.service

import com.teltetia.global.Global
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's client for the chat events the server broadcasts on its websocket
 * (api/apizz/broadcast/socket, signed in by the session cookie): each frame is
 * {"event": name, "data": payload}, and the listeners of that event get the payload. Adding a
 * listener connects, or connects again when the server or the user changed.
 */
object WebSocket {
    private val listeners = HashMap<String, MutableList<(Array<Any?>) -> Unit>>()
    private var socket: okhttp3.WebSocket? = null
    private var connectedAs: String? = null

    fun addNewMessageListener(listener: (Array<Any?>) -> Unit) = add("message.new", listener)
    fun addMessageEditedListener(listener: (Array<Any?>) -> Unit) = add("message.edited", listener)
    fun addMessageDeletedListener(listener: (Array<Any?>) -> Unit) = add("message.deleted", listener)
    fun addMessageViewedListener(listener: (Array<Any?>) -> Unit) = add("message.viewed", listener)
    fun addMessageReactionListener(listener: (Array<Any?>) -> Unit) = add("message.reaction", listener)

    @Synchronized
    private fun add(event: String, listener: (Array<Any?>) -> Unit) {
        // The copy-on-write list lets callbacks run over it while listeners are added.
        listeners.getOrPut(event) { CopyOnWriteArrayList() }.add(listener)
        connect()
    }

    @Synchronized
    fun connect() {
        val global = Global.getInstance()
        val url = global.serverAddress.replaceFirst("http", "ws") + "/api/apizz/broadcast/socket"
        // Address and user id together; logged out gives "#null". A change in either reconnects.
        val who = url + "#" + global.userManager.currentAccount?.user?.id
        // A live socket for the same address and user is kept, so many listeners share one
        // connection.
        if (socket != null && who == connectedAs) return
        socket?.cancel()
        connectedAs = who
        socket = global.okHttpClient.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: okhttp3.WebSocket, text: String) {
                val frame = JSONObject(text)
                // Listeners are copied under the lock and called outside it; a frame without
                // "data" delivers arrayOf(null).
                val event = synchronized(this@WebSocket) { listeners[frame.optString("event")]?.toList() }
                event?.forEach { it(arrayOf(frame.opt("data"))) }
            }

            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) = drop(webSocket)

            override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) = drop(webSocket)
        })
    }

    @Synchronized
    private fun drop(webSocket: okhttp3.WebSocket) {
        // Only the current socket is cleared, so a late callback from a cancelled one leaves its
        // replacement alone. After that, the next connect() opens a new one.
        if (socket === webSocket) socket = null
    }
}
