// STAND-IN backend, topics (chat) area: the user's topics, their messages page by page, sending,
// editing, deleting and reacting to messages, creating, editing and deleting topics, the chat user
// scope (the users one may write to and the schools, sections and groups gathering them), blocking
// users; all from State.chat. Each change is sent on the websocket (api/apizz/broadcast/socket) to
// the topic's participants as {"event", "data"}: message.new, message.edited, message.deleted,
// message.reaction ({messageId}) and message.viewed ({channelId, userId, messageId}).
package stubs.server

import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

class SeedChannel(
    var id: Int = 0, var title: String = "", var ownerId: Int = 0, var userIds: MutableList<Int> = mutableListOf(),
    var createdAt: String = "", var allowAttendeeInvite: Boolean = false, var answersOnlyVisibleByOwner: Boolean = false,
    /** The last message id each participant has read, by user id. */
    var lastRead: MutableMap<Int, Int> = mutableMapOf(),
)

class SeedChatMessage(
    var id: Int = 0, var channelId: Int = 0, var userId: Int = 0, var text: String = "", var createdAt: String = "",
    var edited: Boolean = false, var mediaAttachmentId: Int? = null, var mediaKey: String? = null,
    var reactions: MutableList<SeedChatReaction> = mutableListOf(),
)

/** A reaction to a chat message: heart, thumbs_up or smile (the news reactions are SeedReaction). */
class SeedChatReaction(var userId: Int = 0, var type: String = "")

/** Schools gathered in a group (a network), whose users one may write to at once. */
class SeedGroup(var id: Int = 0, var name: String = "", var schoolIds: MutableList<Int> = mutableListOf())

class ChatSeed(
    var channels: MutableList<SeedChannel> = mutableListOf(), var messages: MutableList<SeedChatMessage> = mutableListOf(),
    var groups: MutableList<SeedGroup> = mutableListOf(),
    /** The users each user blocked, by user id. */
    var blocked: MutableMap<Int, MutableSet<Int>> = mutableMapOf(),
)

/** Messages a page. */
const val CHAT_PAGE = 20
private val CHAT_REACTIONS = setOf("heart", "thumbs_up", "smile")

fun StubServer.topicRoutes() {
    get("api/apizz/broadcast/socket") { webSocket(user.id) }
    get("api/apizz/chat/user-scope") { json(state.chatScope(user)) }
    get("api/apizz/chat/channel") {
        json(state.chat.channels.filter { user.id in it.userIds }.map { state.channelJson(it, user.id) }
            .sortedByDescending { it["updatedAt"] as String })
    }
    get("api/apizz/chat/channel/{id}") { channel { json(state.channelJson(it, user.id)) } }
    post("api/apizz/chat/channel") {
        participants()?.let { return@post it }
        val c = SeedChannel(state.newId(), str("title")!!.trim(), user.id, (listOf(user.id) + ids("userIds")).distinct().toMutableList(),
            now(), answersOnlyVisibleByOwner = body.get("answersOnlyVisibleByOwner")?.asBoolean ?: false)
        state.chat.channels += c
        json(state.channelJson(c, user.id))
    }
    put("api/apizz/chat/channel/{id}") {
        channel { c ->
            if (c.ownerId != user.id) return@channel fail(403, "Only the topic's owner edits it")
            participants()?.let { return@channel it }
            c.title = str("title")!!.trim()
            c.userIds = (listOf(user.id) + ids("userIds")).distinct().toMutableList()
            c.allowAttendeeInvite = body.get("allowAttendeeInvite")?.asBoolean ?: c.allowAttendeeInvite
            noContent()
        }
    }
    delete("api/apizz/chat/channel/{id}") {
        channel { c ->
            if (c.ownerId != user.id) return@channel fail(403, "Only the topic's owner deletes it")
            state.chat.channels.remove(c)
            state.chat.messages.removeAll { it.channelId == c.id }
            noContent()
        }
    }
    get("api/apizz/chat/messages/{id}") {
        channel { c ->
            val all = state.visible(c, user.id)
            val since = query("sinceMessageId")?.toInt()
            val until = query("untilMessageId")?.toInt()
            val page = when {
                since != null -> all.filter { it.id > since }
                until != null -> all.filter { it.id < until }.takeLast(CHAT_PAGE)
                else -> all.takeLast(CHAT_PAGE)
            }
            val last = all.lastOrNull()?.id ?: 0
            if (until == null && last > (c.lastRead[user.id] ?: 0)) {
                c.lastRead[user.id] = last
                send(c, null, null, "message.viewed", mapOf("channelId" to c.id, "userId" to user.id, "messageId" to last))
            }
            json(page.map { state.messageJson(it, c, user.id) })
        }
    }
    get("api/apizz/chat/message/{id}") { message { m, c -> json(state.messageJson(m, c, user.id)) } }
    post("api/apizz/chat/message") {
        val c = state.chat.channels.firstOrNull { it.id == body.get("channelId")?.asInt && user.id in it.userIds }
            ?: return@post fail(404, "No such topic of yours")
        val text = str("text").orEmpty().trim()
        val media = body.get("mediaAttachmentId")?.asInt
        val key = media?.let { state.mediaKey(it) ?: return@post fail(400, "No such uploaded file") }
        if (text.isEmpty() && key == null) return@post fail(400, "A message needs a text or a file")
        val m = SeedChatMessage(state.newId(), c.id, user.id, text, now(), mediaAttachmentId = media, mediaKey = key)
        state.chat.messages += m
        c.lastRead[user.id] = m.id
        send(c, m, user.id, "message.new")
        json(state.messageJson(m, c, user.id))
    }
    put("api/apizz/chat/message/{id}") {
        message { m, c ->
            if (m.userId != user.id) return@message fail(403, "Not your message")
            m.text = str("text")?.trim()?.takeIf { it.isNotEmpty() } ?: return@message fail(400, "A message needs a text")
            m.edited = true
            send(c, m, user.id, "message.edited")
            json(state.messageJson(m, c, user.id))
        }
    }
    delete("api/apizz/chat/message/{id}") {
        message { m, c ->
            if (m.userId != user.id) return@message fail(403, "Not your message")
            send(c, m, user.id, "message.deleted")
            state.chat.messages.remove(m)
            noContent()
        }
    }
    put("api/apizz/chat/message/reaction/{id}") {
        message { m, c ->
            val type = str("type")?.takeIf { it in CHAT_REACTIONS } ?: return@message fail(400, "type is one of $CHAT_REACTIONS")
            m.reactions.removeAll { it.userId == user.id }
            m.reactions += SeedChatReaction(user.id, type)
            send(c, m, null, "message.reaction", mapOf("messageId" to m.id))
            json(mapOf("messageId" to m.id, "type" to type))
        }
    }
    post("api/apizz/chat/add-blocked-user") { block { it += intBody("userId") } }
    post("api/apizz/chat/remove-blocked-user") { block { it -= intBody("userId") } }
}

private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

private fun Req.ids(key: String) = body.getAsJsonArray(key)?.map { it.asInt }.orEmpty()
private fun Req.intBody(key: String) = body.get(key)?.asInt ?: 0

/** Runs [answer] with the topic of the path when the user takes part in it. */
private fun Req.channel(answer: (SeedChannel) -> okhttp3.mockwebserver.MockResponse): okhttp3.mockwebserver.MockResponse {
    val c = state.chat.channels.firstOrNull { it.id == param("id").toIntOrNull() } ?: return fail(404, "No such topic")
    return if (user.id in c.userIds) answer(c) else fail(403, "Not a participant of this topic")
}

/** Runs [answer] with the message of the path and its topic when the user sees it. */
private fun Req.message(answer: (SeedChatMessage, SeedChannel) -> okhttp3.mockwebserver.MockResponse): okhttp3.mockwebserver.MockResponse {
    val m = state.chat.messages.firstOrNull { it.id == param("id").toIntOrNull() } ?: return fail(404, "No such message")
    val c = state.chat.channels.first { it.id == m.channelId }
    return if (user.id in c.userIds && state.sees(user.id, c, m)) answer(m, c) else fail(403, "Not a message of your topics")
}

/** An error when the body's title or participants can't make a topic of this user's. */
private fun Req.participants(): okhttp3.mockwebserver.MockResponse? {
    val ids = ids("userIds")
    val reachable = state.chatUsers(user).map { it.id }
    return when {
        !user.chatEnabled -> fail(403, "Chat is off for this user")
        str("title").isNullOrBlank() -> fail(400, "A topic needs a title")
        ids.isEmpty() -> fail(400, "A topic needs participants")
        !reachable.containsAll(ids - user.id) -> fail(403, "Some participants are not in your chat scope")
        else -> null
    }
}

/** Changes the user's blocked list with [change], then answers it. */
private fun Req.block(change: (MutableSet<Int>) -> Unit): okhttp3.mockwebserver.MockResponse {
    val other = state.user(intBody("userId"))
    if (other == null || other.id == user.id) return fail(400, "No such user to block")
    return json(state.chat.blocked.getOrPut(user.id) { mutableSetOf() }.also(change))
}

/**
 * Sends [event] about [m] (or [data]) to the participants who see it, [except] one (the author of
 * the change, whose screen already shows it); each gets the message as he sees it.
 */
private fun Req.send(c: SeedChannel, m: SeedChatMessage?, except: Int?, event: String, data: Any? = null) {
    for (id in c.userIds) if (id != except && (m == null || state.sees(id, c, m)))
        server.broadcast(listOf(id), mapOf("event" to event, "data" to (data ?: state.messageJson(m!!, c, id))))
}

/** Whether user [v] sees [m]: not from a user he blocked; answers only the owner sees, when the topic says so. */
fun State.sees(v: Int, c: SeedChannel, m: SeedChatMessage) = m.userId !in chat.blocked[v].orEmpty() &&
    (!c.answersOnlyVisibleByOwner || v == c.ownerId || m.userId == c.ownerId || m.userId == v)

fun State.visible(c: SeedChannel, v: Int) = chat.messages.filter { it.channelId == c.id && sees(v, c, it) }.sortedBy { it.id }

/** A message as [v] sees it: "seen" when another participant has read it, for his own. */
fun State.messageJson(m: SeedChatMessage, c: SeedChannel, v: Int): JsonObject = gson.toJsonTree(m).asJsonObject.apply {
    addProperty("seen", m.userId == v && c.lastRead.any { (id, last) -> id != v && last >= m.id })
}

fun State.channelJson(c: SeedChannel, v: Int): Map<String, Any?> {
    val messages = visible(c, v)
    val last = messages.lastOrNull()
    return mapOf("id" to c.id, "title" to c.title, "ownerId" to c.ownerId, "allowAttendeeInvite" to c.allowAttendeeInvite,
        "users" to c.userIds.mapNotNull(::user).map { mapOf("id" to it.id, "firstname" to it.firstname, "lastname" to it.lastname) },
        "lastMessage" to last?.let { messageJson(it, c, v) }, "updatedAt" to (last?.createdAt ?: c.createdAt),
        "unreadCount" to unreadCount(c, v, messages))
}

/** The messages of [c] that [v] hasn't read, written by others. */
fun State.unreadCount(c: SeedChannel, v: Int, messages: List<SeedChatMessage> = visible(c, v)) = messages.count { it.userId != v && it.id > (c.lastRead[v] ?: 0) }

/** The users [u] may write to: the chat users of his schools (a child has no chat, a sponsor's is off), but himself. */
fun State.chatUsers(u: SeedUser): List<SeedUser> {
    val schools = schoolsOf(u).map { it.id }
    return users.filter { it.id != u.id && it.chatEnabled && it.role in PROFILE_CD && schoolsOf(it).any { s -> s.id in schools } }
}

/** The key of an attachment whose file was uploaded (S3Routes), if there is one. */
fun State.mediaKey(attachmentId: Int): String? = attachments[attachmentId]?.key?.takeIf { attachmentObject(attachmentId) != null }

/**
 * The chat scope of [u]: the users he may write to (those he blocked too, with their ids), and the
 * entities that gather them: a teacher's sections; a director's or coordinator's schools, their
 * sections and the groups of his schools; a guardian writes to people only.
 */
fun State.chatScope(u: SeedUser): Map<String, Any?> {
    val people = chatUsers(u)
    val staff = u.role in listOf("DIRECTOR", "COORDINATOR")
    val schools = if (staff) schoolsOf(u) else emptyList()
    val sections = if (u.role == "GUARDIAN") emptyList() else sectionsOf(u)
    val groups = if (staff) chat.groups.filter { g -> g.schoolIds.all { id -> schools.any { it.id == id } } } else emptyList()
    fun members(test: (SeedUser) -> Boolean) = people.filter(test).map { it.id }
    fun inSchools(x: SeedUser, ids: List<Int>) = schoolsOf(x).any { it.id in ids }
    return mapOf(
        "chatUser" to mapOf("users" to people.map { chatUserJson(it) }, "blockedUserIds" to chat.blocked[u.id].orEmpty()),
        "schools" to schools.map { s -> mapOf("id" to s.id, "name" to s.name, "userIds" to members { inSchools(it, listOf(s.id)) },
            "sectionIds" to this.sections.filter { it.schoolId == s.id }.map { it.id }) },
        "sections" to sections.map { s -> mapOf("id" to s.id, "name" to s.name,
            "userIds" to members { s.id in it.sectionIds || childrenOf(it).any { c -> c.sectionId == s.id } }) },
        "groups" to groups.map { g -> mapOf("id" to g.id, "name" to g.name, "userIds" to members { inSchools(it, g.schoolIds) }, "schoolIds" to g.schoolIds) },
    )
}

/** A user as the chat scope lists him; a guardian with his relation (position_cd) to his children (family.meta). */
fun State.chatUserJson(x: SeedUser) = mapOf(
    "id" to x.id, "firstname" to x.firstname, "lastname" to x.lastname, "type" to x.role, "job_title" to x.jobTitle,
    "media_attachment_avatar_id" to x.avatarId.takeIf { it != 0 }, "position_cd" to x.positionCd,
    "account" to mapOf("id" to x.accountId, "profile_cd" to PROFILE_CD[x.role], "messaging_enabled" to x.chatEnabled),
    "family" to if (x.role == "GUARDIAN") mapOf("meta" to childrenOf(x).map { mapOf("firstname" to it.firstname, "lastname" to it.lastname) }) else null,
)
