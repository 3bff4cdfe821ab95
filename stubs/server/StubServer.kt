// STAND-IN for the app's backend, which can't be had here: a small REST server on 127.0.0.1
// (okhttp3 MockWebServer) answering the endpoints the app calls. Every answer is computed from
// in-memory state (State.kt) seeded from seed.json; nothing is canned.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger

typealias Handler = Req.() -> MockResponse

class StubServer(seedFile: File = File(System.getProperty("stubs.seed") ?: "stubs/server/seed.json")) {
    val state = State.load(seedFile)
    /** Every request served, as "METHOD /path?query -> code". */
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /** Requests that matched no route (answered 404). */
    val unmatched: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /** Open server-side websockets by user id (see [webSocket] and [broadcast]). */
    val sockets = mutableMapOf<Int, MutableList<WebSocket>>()
    private val routes = mutableListOf<Route>()
    private val web = MockWebServer()

    init {
        // One line per area; each area's file registers its routes with get/post/put/patch/delete.
        accountRoutes()
        signUpRoutes()
        eventRoutes()
        contactRoutes()
        uploadRoutes()
        newsRoutes()
        postRoutes()
        pushRoutes()
        settingsRoutes()
        topicRoutes()
        s3Routes()
        familyRoutes()
    }

    /** Binds 127.0.0.1 on a free port; returns the base URL, without a trailing slash. */
    fun start(): String {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = serve(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), 0)
        return url
    }

    val url: String get() = "http://127.0.0.1:${web.port}"

    fun shutdown() = web.shutdown()

    fun get(path: String, handler: Handler) = route("GET", path, handler)
    fun post(path: String, handler: Handler) = route("POST", path, handler)
    fun put(path: String, handler: Handler) = route("PUT", path, handler)
    fun patch(path: String, handler: Handler) = route("PATCH", path, handler)
    fun delete(path: String, handler: Handler) = route("DELETE", path, handler)

    /** A path like "api/apizz/chat/message/{id}": the {id} segment is given to the handler as param("id"). */
    fun route(method: String, path: String, handler: Handler) {
        routes += Route(method, path.split('/').filter { it.isNotEmpty() }, handler)
    }

    /** Upgrades the request to a websocket kept open for [userId]; [onText] gets the client's frames (lock [state] there). */
    fun webSocket(userId: Int, onText: (WebSocket, String) -> Unit = { _, _ -> }): MockResponse =
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(ws: WebSocket, response: Response) {
                synchronized(sockets) { sockets.getOrPut(userId) { mutableListOf() } += ws }
            }
            override fun onMessage(ws: WebSocket, text: String) = onText(ws, text)
            override fun onClosing(ws: WebSocket, code: Int, reason: String) { drop(ws); ws.close(1000, null) }
            override fun onFailure(ws: WebSocket, t: Throwable, response: Response?) = drop(ws)
        })

    /** Sends [message] (a JSON string, or an object turned into JSON) to every open socket of these users. */
    fun broadcast(userIds: Collection<Int>, message: Any) {
        val text = message as? String ?: gson.toJson(message)
        synchronized(sockets) { userIds.forEach { id -> sockets[id]?.forEach { it.send(text) } } }
    }

    private fun drop(ws: WebSocket) = synchronized(sockets) { sockets.values.forEach { it.remove(ws) } }

    private fun serve(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val segments = url.pathSegments().filter { it.isNotEmpty() }
        val bytes = request.body.readByteArray()
        val line = "${request.method} /${segments.joinToString("/")}" + (url.encodedQuery()?.let { "?$it" } ?: "")
        val match = routes.asSequence().filter { it.method == request.method }
            .mapNotNull { route -> route.match(segments)?.let { route to it } }.firstOrNull()
        val response = if (match == null) {
            unmatched += line
            System.err.println("stub server: no route for $line")
            fail(404, "No route for $line")
        } else synchronized(state) {
            val req = Req(this, request.method, url, match.second, request.headers, bytes)
            try {
                if (segments.take(2) == listOf("api", "apizz") && req.userOrNull == null) fail(401, "Not logged in")
                else match.first.handler(req)
            } catch (e: Exception) {
                System.err.println("stub server: $line failed: $e")
                e.printStackTrace()
                fail(500, e.toString())
            }
        }
        log += "$line -> ${response.status.split(' ').getOrNull(1)}"
        return response
    }

    companion object {
        /** MockWebServer logs every request at INFO; the log above keeps them instead. Held so the setting stays. */
        private val quiet = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }
    }

    private class Route(val method: String, val pattern: List<String>, val handler: Handler) {
        fun match(segments: List<String>): Map<String, String>? {
            if (segments.size != pattern.size) return null
            val params = mutableMapOf<String, String>()
            for ((p, s) in pattern.zip(segments)) {
                if (p.startsWith("{") && p.endsWith("}")) params[p.substring(1, p.length - 1)] = s
                else if (p != s) return null
            }
            return params
        }
    }
}

/** What a handler sees of a request. Handlers run with [state] locked. */
class Req(
    val server: StubServer, val method: String, val url: HttpUrl,
    private val params: Map<String, String>, val headers: Headers, val bytes: ByteArray,
) {
    val text = String(bytes, Charsets.UTF_8)
    val state get() = server.state
    /** The session cookie's token, if any. */
    val session: String? = headers.values("Cookie").flatMap { it.split(';') }.map { it.trim() }
        .firstOrNull { it.startsWith("session=") }?.substringAfter('=')
    val userOrNull: SeedUser? get() = session?.let { state.sessions[it] }?.let { state.user(it) }
    /** The logged-in user; every route under /api/apizz/ has one. */
    val user: SeedUser get() = userOrNull ?: error("no session")
    /** The JSON body as an object (empty when there is no body). */
    val body: JsonObject by lazy { if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject }

    fun param(name: String): String = params.getValue(name)
    fun intParam(name: String): Int = param(name).toInt()
    /** A query value; keys arrive decoded, e.g. query("scope[schoolIds]"). */
    fun query(name: String): String? = url.queryParameter(name)
    /** Every value of a repeated key, sent as name or name[]. */
    fun queryList(name: String): List<String> =
        (url.queryParameterValues(name) + url.queryParameterValues("$name[]")).filterNotNull()
    fun <T> bodyAs(type: Class<T>): T = gson.fromJson(text, type)
    fun str(name: String): String? = body.get(name)?.takeUnless { it.isJsonNull }?.asString
}

val gson = Gson()

/** A JSON answer: maps, lists, strings, numbers, JsonElements or plain objects. */
fun json(value: Any?, code: Int = 200): MockResponse = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", "application/json; charset=utf-8")
    .setBody(if (value is JsonElement) value.toString() else gson.toJson(value))

/** An error answer with a JSON body {"statusCode", "message"}. */
fun fail(code: Int, message: String) = json(mapOf("statusCode" to code, "message" to message), code)

fun noContent() = MockResponse().setResponseCode(204)
