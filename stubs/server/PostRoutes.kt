// STAND-IN backend, publishing: creating and updating posts, albums (galleries), folders and polls
// (v2) into State.news, whose feed NewsRoutes serves to the audience they are shared with. A
// publication's files are the media attachments its author uploaded (assume-role) or that it had.
package stubs.server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.time.Instant
import java.time.temporal.ChronoUnit

fun StubServer.postRoutes() {
    post("api/apizz/posts/new") { save("post", null) }
    put("api/apizz/posts/update") { save("post", body.get("postId")?.asInt) }
    post("api/apizz/galleries/new") { save("gallery", null) }
    put("api/apizz/galleries/update") { save("gallery", body.get("galleryId")?.asInt) }
    post("api/apizz/folders/new") { save("folder", null) }
    put("api/apizz/folders/update") { save("folder", body.get("postId")?.asInt?.takeIf { it != 0 } ?: body.get("folderId")?.asInt) }
    post("api/apizz/v2/poll") { save("poll", null) }
    put("api/apizz/v2/poll/{id}") { save("poll", intParam("id")) }
}

/** Creates ([id] null) or updates a publication from the body; its audience must be in the author's scope. */
private fun Req.save(type: String, id: Int?): MockResponse {
    if (user.role in listOf("GUARDIAN", "CHILD")) return fail(403, "This account does not publish")
    val sharings = body.getAsJsonObject("sharings")
    fun ids(key: String) = sharings?.getAsJsonArray(key)?.map { it.asInt }.orEmpty().toMutableList()
    val (children, sections, schools) = Triple(ids("childIds"), ids("sectionIds"), ids("schoolIds"))
    val mySections = state.sectionsOf(user).map { it.id }
    if (!mySections.containsAll(sections) || !state.schoolsOf(user).map { it.id }.containsAll(schools) ||
        children.any { state.child(it)?.sectionId !in mySections }) return fail(403, "Not in your scope")
    val news = if (id == null) SeedNews(state.newId(), type, user.id,
        createdAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), published = !user.moderated)
    else state.news.items.firstOrNull { it.id == id && it.type == type } ?: return fail(404, "Not found")
    if (news.authorId != user.id) return fail(403, "Not yours")
    val files = (body.getAsJsonArray("mediaAttachments")?.map { it.asInt } ?: listOfNotNull(body.get("mediaAttachment")?.asInt))
        .filter { it != 0 }.map { attachment(it) ?: return fail(400, "No such media attachment $it") }
    news.childIds = children
    news.sectionIds = sections
    news.schoolIds = schools
    if (type == "poll") {
        news.content = str("question")
        val titles = body.getAsJsonArray("options")?.map { it.asString }.orEmpty()
        if (titles.size < 2) return fail(400, "A poll has two options or more")
        news.options = titles.map { t -> news.options.firstOrNull { it.title == t } ?: SeedOption(state.newId(), t) }.toMutableList()
        state.news.votes.removeAll { v -> v.pollId == news.id && news.options.none { it.id == v.optionId } }
    } else {
        if (type != "gallery") news.content = str("content")
        if (type != "post") news.title = str("title")
        news.attachments = files.toMutableList()
    }
    if (id == null) state.news.items += news
    return if (type == "poll") json(state.newsJson(news)["poll"]) else json("ok")
}

/** An uploaded media attachment (S3Routes), named as the feed's files are (key = prefix_url + filename), or one that a news item has. */
private fun Req.attachment(id: Int): JsonObject? = state.attachments[id]?.takeIf { state.attachmentObject(id) != null }?.let { a ->
    JsonObject().apply {
        addProperty("id", id)
        addProperty("prefix_url", "$id-")
        addProperty("filename", a.key.removePrefix("$id-"))
    }
} ?: state.news.items.flatMap { it.attachments }.firstOrNull { it.get("id")?.asInt == id }
