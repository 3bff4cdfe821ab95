// STAND-IN backend, news area: the feed of a scope (posts, albums, folders, polls, daily logs),
// page by page and newest first, reactions, poll votes, the moderation lists, the sections with
// their children, the unread messages count, deleting news items (PostRoutes.kt creates and updates
// them), the files of news items (media-attachment?key=, then media/<key>); all from State.news.
package stubs.server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class SeedNews(
    var id: Int = 0, var type: String = "post", var authorId: Int = 0, var title: String? = null,
    /** A post's or folder's text, a poll's question. */
    var content: String? = null, var createdAt: String = "",
    /** false while waiting for moderation. */
    var published: Boolean = true,
    /** The audience; all three empty: the author's schools. */
    var childIds: MutableList<Int> = mutableListOf(), var sectionIds: MutableList<Int> = mutableListOf(),
    var schoolIds: MutableList<Int> = mutableListOf(),
    var attachments: MutableList<JsonObject> = mutableListOf(),
    var options: MutableList<SeedOption> = mutableListOf(), var dailyLog: JsonObject? = null,
)

class SeedOption(var id: Int = 0, var title: String = "")
class SeedReaction(var id: Int = 0, var newsId: Int = 0, var userId: Int = 0, var type: Int = 1)
class SeedVote(var pollId: Int = 0, var optionId: Int = 0, var userId: Int = 0)

class NewsSeed(
    var items: MutableList<SeedNews> = mutableListOf(), var reactions: MutableList<SeedReaction> = mutableListOf(),
    var votes: MutableList<SeedVote> = mutableListOf(),
    /** Stored files by key (uploads). */
    var files: MutableMap<String, ByteArray> = mutableMapOf(),
)

/** Schools, sections and children a request looks at. */
private class Scope(val schools: Set<Int>, val sections: Set<Int>, val children: Set<Int>)

const val NEWS_PAGE_SIZE = 3
const val ALBUMS_PAGE_SIZE = 6

fun StubServer.newsRoutes() {
    get("api/apizz/v2/news/feed/feed") {
        val scope = scope() ?: return@get fail(403, "Not in your scope")
        val types = queryList("newsTypes")
        val sponsorOnly = query("sponsorOnly") == "true"
        val page = query("page")?.toIntOrNull() ?: 0
        val items = state.news.items.filter {
            it.published && state.reaches(it, scope) && (types.isEmpty() || it.type in types) &&
                (!sponsorOnly || state.user(it.authorId)?.role == "SPONSOR")
        }.sortedByDescending { it.createdAt }
        // The albums screen asks for the next page once fewer than 4 albums are left below: more a page.
        val size = if (types == listOf("gallery")) ALBUMS_PAGE_SIZE else NEWS_PAGE_SIZE
        feed(items.drop(page * size).take(size))
    }
    get("api/apizz/v2/news/notifications/to-moderate") {
        val schools = queryList("schoolIds").map { it.toInt() }.toSet()
        val mine = state.schoolsOf(user).map { it.id }
        if (!(user.moderator || user.role == "COORDINATOR") || !mine.containsAll(schools)) return@get fail(403, "Not a moderator here")
        pendingFeed(state.scopeOfSchools(schools))
    }
    get("api/apizz/v2/news/notifications/waiting-moderation") {
        val sections = queryList("sectionIds").map { it.toInt() }.toSet()
        if (!state.sectionsOf(user).map { it.id }.containsAll(sections)) return@get fail(403, "Not your sections")
        pendingFeed(state.scopeOfSections(sections))
    }
    get("api/apizz/v2/news/notifications/messages/count") {
        // The unread messages of the user's topics, counted as the topics list counts them (TopicRoutes).
        json(mapOf("newMessages" to state.chat.channels.filter { user.id in it.userIds }.sumOf { state.unreadCount(it, user.id) }))
    }
    put("api/apizz/v2/news/reactions") {
        val news = (state.news.items + state.family.postalCards).firstOrNull { it.id == body.get("newsId")?.asInt } ?: return@put fail(404, "No such news")
        val type = body.get("reactionType")?.asInt?.takeIf { it in 1..3 } ?: return@put fail(400, "reactionType is 1, 2 or 3")
        state.news.reactions.removeAll { it.newsId == news.id && it.userId == user.id }
        val reaction = SeedReaction(state.newId(), news.id, user.id, type)
        state.news.reactions += reaction
        json(mapOf("id" to reaction.id, "reaction_type" to type))
    }
    delete("api/apizz/v2/news/reactions/{id}") {
        val reaction = state.news.reactions.firstOrNull { it.id == intParam("id") } ?: return@delete fail(404, "No such reaction")
        if (reaction.userId != user.id) return@delete fail(403, "Not your reaction")
        state.news.reactions.remove(reaction)
        json(mapOf("id" to reaction.id))
    }
    post("api/apizz/v2/poll/{id}/answer") {
        val poll = state.news.items.firstOrNull { it.id == intParam("id") && it.type == "poll" } ?: return@post fail(404, "No such poll")
        val option = poll.options.firstOrNull { it.id == body.get("optionId")?.asInt } ?: return@post fail(400, "No such option")
        val voters = body.getAsJsonArray("userIds")?.map { it.asInt }.orEmpty()
        if (voters.isEmpty() || !(user.childIds + user.id).containsAll(voters)) return@post fail(403, "You vote for yourself or your children")
        state.news.votes.removeAll { it.pollId == poll.id && it.userId in voters }
        voters.forEach { state.news.votes += SeedVote(poll.id, option.id, it) }
        json(state.newsJson(poll))
    }
    get("api/apizz/scope/user/sections-with-children") {
        val schools = queryList("schoolIds").map { it.toInt() }.toSet()
        val sections = queryList("sectionIds").map { it.toInt() }.toSet()
        if (!state.schoolsOf(user).map { it.id }.containsAll(schools) || !state.sectionsOf(user).map { it.id }.containsAll(sections))
            return@get fail(403, "Not in your scope")
        json(state.sections.filter { it.id in sections || it.schoolId in schools }.map { s ->
            mapOf("id" to s.id, "name" to s.name, "children" to state.children.filter { it.sectionId == s.id }.map { c ->
                mapOf("id" to c.id, "firstname" to c.firstname, "lastname" to c.lastname,
                    "guardians" to state.users.filter { c.id in it.childIds }.map { state.newsUserJson(it) })
            })
        })
    }
    get("api/apizz/media-attachment") {
        val key = query("key") ?: ""
        if ("/$BUCKET/$key" in state.objects) return@get json(mapOf("mediaUrl" to "${server.url}/$BUCKET/$key"))
        if (key !in state.news.files && state.newsFile(key) == null) return@get fail(404, "No such file")
        json(mapOf("mediaUrl" to "${server.url}/media/" + URLEncoder.encode(key, "UTF-8")))
    }
    get("media/{key}") {
        val key = param("key")
        // An uploaded file (S3Routes) serves its object at every size; a seeded one without an object is drawn
        // (a document as a page naming it).
        val file = state.newsFile(key)
        val stored = file?.get("id")?.asInt?.let { state.attachmentObject(it) }
        val pdf = key.endsWith(".pdf")
        val bytes = state.news.files[key] ?: stored?.bytes ?: if (file == null) return@get fail(404, "No such file")
            else if (pdf) plainPdf(key.substringAfterLast('/')) else solidPng(key)
        MockResponse().setHeader("Content-Type", stored?.contentType ?: if (pdf) "application/pdf" else "image/png").setBody(Buffer().write(bytes))
    }
    for (path in listOf("api/apizz/posts/{id}", "api/apizz/folders/{id}", "api/apizz/galleries/{id}", "api/apizz/v2/poll/{id}")) {
        delete(path) {
            val type = mapOf("posts" to "post", "folders" to "folder", "galleries" to "gallery", "poll" to "poll")[url.pathSegments()[url.pathSize() - 2]]
            val news = state.news.items.firstOrNull { it.id == intParam("id") && it.type == type } ?: return@delete fail(404, "Not found")
            val school = state.schoolsOf(state.user(news.authorId)!!).map { it.id }
            if (news.authorId != user.id && !(user.role in listOf("DIRECTOR", "COORDINATOR") && state.schoolsOf(user).any { it.id in school }))
                return@delete fail(403, "Not yours")
            state.news.items.remove(news)
            state.news.reactions.removeAll { it.newsId == news.id }
            json("ok")
        }
    }
}

/** The scope the feed asks for, if it is the user's: a child (guardians), sections or a school. */
private fun Req.scope(): Scope? {
    val users = queryList("scope[userIds]").map { it.toInt() }
    val sections = queryList("scope[sectionIds]").map { it.toInt() }
    val schools = queryList("scope[schoolIds]").map { it.toInt() }
    return when {
        users.isNotEmpty() -> if ((user.childIds + user.id).containsAll(users)) users.mapNotNull(state::child).let { kids ->
            Scope(kids.mapNotNull { state.schoolOf(it)?.id }.toSet(), kids.map { it.sectionId }.toSet(), users.toSet())
        } else null
        sections.isNotEmpty() -> if (state.sectionsOf(user).map { it.id }.containsAll(sections)) state.scopeOfSections(sections.toSet()) else null
        schools.isNotEmpty() -> if (state.schoolsOf(user).map { it.id }.containsAll(schools)) state.scopeOfSchools(schools.toSet()) else null
        else -> null
    }
}

private fun State.scopeOfSections(ids: Set<Int>) = Scope(ids.mapNotNull { section(it)?.schoolId }.toSet(), ids,
    children.filter { it.sectionId in ids }.map { it.id }.toSet())

private fun State.scopeOfSchools(ids: Set<Int>) = scopeOfSections(sections.filter { it.schoolId in ids }.map { it.id }.toSet())
    .let { Scope(ids, it.sections, it.children) }

private fun State.reaches(n: SeedNews, scope: Scope): Boolean =
    n.childIds.any { it in scope.children } || n.sectionIds.any { it in scope.sections } || n.schoolIds.any { it in scope.schools } ||
        (n.childIds.isEmpty() && n.sectionIds.isEmpty() && n.schoolIds.isEmpty() &&
            user(n.authorId)?.let { a -> schoolsOf(a).any { it.id in scope.schools } } == true)

private fun Req.feed(items: List<SeedNews>) = json(mapOf("newsList" to items.map { state.newsJson(it) }))

private fun Req.pendingFeed(scope: Scope): okhttp3.mockwebserver.MockResponse {
    val offset = query("offset")?.toIntOrNull() ?: 0
    return feed(state.news.items.filter { !it.published && state.reaches(it, scope) }.sortedByDescending { it.createdAt }.drop(offset))
}

/** The attachment of a news item that a key names, in full size or in the size albums ask for. */
private fun State.newsFile(key: String) = news.items.flatMap { it.attachments }.firstOrNull { a ->
    val prefix = a.get("prefix_url")?.asString ?: ""
    val name = a.get("filename")?.asString ?: ""
    key == prefix + name || key == prefix + "1280x720-no_crop-q80/" + name
}

/** A plain one-colour picture standing for a seeded photo (no real art here): a 64x64 PNG. */
private fun solidPng(seed: String): ByteArray {
    val rgb = seed.hashCode().let { byteArrayOf((it shr 16).toByte(), (it shr 8).toByte(), it.toByte()) }
    val row = ByteArray(1 + 64 * 3).also { r -> for (x in 0 until 64) rgb.copyInto(r, 1 + x * 3) }
    val pixels = ByteArrayOutputStream().also { b -> DeflaterOutputStream(b).use { z -> repeat(64) { z.write(row) } } }.toByteArray()
    val out = ByteArrayOutputStream()
    val data = DataOutputStream(out)
    fun chunk(type: String, body: ByteArray) {
        data.writeInt(body.size)
        data.write(type.toByteArray())
        data.write(body)
        data.writeInt(CRC32().apply { update(type.toByteArray()); update(body) }.value.toInt())
    }
    data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    chunk("IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", pixels)
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}

/** A one-page PDF whose page shows [title], standing for a seeded document. */
private fun plainPdf(title: String): ByteArray {
    val text = "BT /F1 18 Tf 40 780 Td (${title.filter { it !in "()\\" }}) Tj ET"
    val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}

fun State.newsUserJson(u: SeedUser) =
    mapOf("id" to u.id, "firstname" to u.firstname, "lastname" to u.lastname, "mediaAttachmentAvatarId" to u.avatarId)

/** A news item as the app's NewsObject reads it. */
fun State.newsJson(n: SeedNews): Map<String, Any?> = mapOf(
    "type" to n.type,
    "reference" to mapOf("id" to n.id, "title" to n.title, "content" to n.content, "created_at" to n.createdAt),
    "user" to user(n.authorId)?.let { newsUserJson(it) },
    "attachments" to n.attachments,
    "sharings" to mapOf("childIds" to n.childIds, "sectionIds" to n.sectionIds, "schoolIds" to n.schoolIds),
    "poll" to if (n.type != "poll") null else mapOf("question" to n.content, "options" to n.options.map { o ->
        mapOf("id" to o.id, "title" to o.title, "userIds" to news.votes.filter { it.pollId == n.id && it.optionId == o.id }.map { it.userId })
    }),
    "reactions" to news.reactions.filter { it.newsId == n.id }.mapNotNull { r ->
        user(r.userId)?.let { mapOf("user" to newsUserJson(it), "reaction" to mapOf("id" to r.id, "reaction_type" to r.type)) }
    },
    "dailyLog" to n.dailyLog,
)
