// STAND-IN backend, family space: postal cards (list by scope, one card, mark seen, create, delete;
// likes go through the news reactions), the slot calendars (free slots of a type and structure, booking
// one, the requests list), meal and service (prestation-welfare) requests; all from State.family.
package stubs.server

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** A slot calendar: the hours open each day for a type of request ("visitation", "conviviality") at a school. */
class SeedCalendar(var type: String = "", var schoolId: Int = 0, var hours: MutableList<String> = mutableListOf())

class SeedSlotRequest(
    var id: Int = 0, var type: String = "", var userId: Int = 0, var childId: Int = 0, var schoolId: Int = 0,
    /** yyyy-MM-dd and HH:mm. */
    var day: String = "", var hour: String = "", var participants: Int = 1, var status: String = "pending",
)

class FamilySeed(
    var postalCards: MutableList<SeedNews> = mutableListOf(),
    /** Card ids each user has seen, by user id. */
    var seen: MutableMap<Int, MutableSet<Int>> = mutableMapOf(),
    /** Cards marked private are for the family only (the guardians of their children). */
    var privateCards: MutableSet<Int> = mutableSetOf(),
    var calendars: MutableList<SeedCalendar> = mutableListOf(),
    var requests: MutableList<SeedSlotRequest> = mutableListOf(),
    /** Meal and service requests as the app sent them, with "userId" and "kind" added. */
    var orders: MutableList<com.google.gson.JsonObject> = mutableListOf(),
)

private const val CARDS_PAGE_SIZE = 10
private const val REQUESTS_PAGE_SIZE = 10
private const val SLOT_DAYS = 7L

fun StubServer.familyRoutes() {
    get("api/apizz/v2/news/feed/postal-cards") {
        val page = query("page")?.toIntOrNull() ?: 0
        val cards = visibleCards() ?: return@get fail(403, "Not in your scope")
        json(mapOf("newsList" to cards.sortedByDescending { it.createdAt }
            .drop(page * CARDS_PAGE_SIZE).take(CARDS_PAGE_SIZE).map { cardJson(it) }))
    }
    get("api/apizz/postal-cards/{id}") {
        val card = familyCard(intParam("id")) ?: return@get fail(404, "No such postal card")
        json(mapOf("newsList" to listOf(cardJson(card))))
    }
    patch("api/apizz/postal-cards/mark-seen") {
        val ids = body.getAsJsonArray("postalCardIds")?.map { it.asInt }.orEmpty()
        if (ids.isEmpty() || ids.any { familyCard(it) == null }) return@patch fail(404, "No such postal card")
        val seen = state.family.seen.getOrPut(user.id) { mutableSetOf() }
        if (body.get("asSeen")?.asBoolean != false) seen += ids else seen -= ids.toSet()
        noContent()
    }
    delete("api/apizz/postal-cards/{id}") {
        val card = familyCard(intParam("id")) ?: return@delete fail(404, "No such postal card")
        if (card.authorId != user.id) return@delete fail(403, "Not yours")
        state.family.postalCards.remove(card)
        state.news.reactions.removeAll { it.newsId == card.id }
        json(mapOf("id" to card.id))
    }
    post("api/apizz/postal-cards/new") {
        val sharings = body.getAsJsonObject("sharings")
        val children = sharings?.getAsJsonArray("childIds")?.map { it.asInt }.orEmpty().distinct()
        if (children.isEmpty() || !user.childIds.containsAll(children)) return@post fail(403, "Send to your own children")
        val text = str("content")?.takeIf { it.isNotBlank() } ?: return@post fail(422, "content is missing")
        val media = body.get("mediaAttachment")?.asInt ?: 0
        val attachment = mediaAttachment(media) ?: return@post fail(422, "mediaAttachment $media is unknown")
        val card = SeedNews(state.newId(), if (attachment.get("video").asBoolean) "postal_card_video" else "postal_card",
            user.id, null, text, java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(),
            childIds = children.toMutableList(), attachments = mutableListOf(attachment))
        state.family.postalCards += card
        if (body.get("privacy")?.asBoolean == true) state.family.privateCards += card.id
        json(cardJson(card))
    }
    get("api/apizz/slot-calendar/types/{type}/slots") {
        val school = query("structureId")?.toIntOrNull() ?: return@get fail(400, "structureId is missing")
        if (state.schoolsOf(user).none { it.id == school }) return@get fail(403, "Not your school")
        val from = query("date")?.let { LocalDate.parse(it, DateTimeFormatter.ofPattern("dd-MM-yy")) } ?: LocalDate.now()
        val calendar = state.family.calendars.firstOrNull { it.type == param("type") && it.schoolId == school }
        val slots = linkedMapOf<String, List<String>>()
        if (calendar != null) for (d in 0 until SLOT_DAYS) {
            val day = from.plusDays(d).toString()
            slots[day] = calendar.hours.filter { freeSlot(param("type"), school, day, it) }
        }
        json(mapOf("slots" to slots))
    }
    post("api/apizz/slot-calendar/types/{type}/request") {
        val type = param("type")
        val school = query("structureId")?.toIntOrNull() ?: return@post fail(400, "structureId is missing")
        val child = body.get("childId")?.asInt
        if (child !in user.childIds || state.child(child)?.let { state.schoolOf(it)?.id } != school) return@post fail(403, "Not your child's school")
        val day = runCatching { LocalDate.parse(str("date")).toString() }.getOrNull() ?: return@post fail(422, "date is yyyy-MM-dd")
        val hour = str("hour").orEmpty()
        val participants = body.get("participants")?.asInt ?: 1
        if (participants !in 1..2) return@post fail(422, "1 or 2 participants")
        if (state.family.calendars.none { it.type == type && it.schoolId == school && hour in it.hours } || !freeSlot(type, school, day, hour))
            return@post fail(409, "This slot is not free")
        val request = SeedSlotRequest(state.newId(), type, user.id, child!!, school, day, hour, participants)
        state.family.requests += request
        json(requestJson(request))
    }
    get("api/apizz/slot-calendar/requests") {
        val school = query("structureId")?.toIntOrNull()
        if (state.schoolsOf(user).none { it.id == school }) return@get fail(403, "Not your school")
        val page = query("page")?.toIntOrNull() ?: 0
        val staff = user.role in listOf("DIRECTOR", "COORDINATOR")
        val mine = state.family.requests.filter { it.schoolId == school && (staff || it.userId == user.id) }
            .sortedByDescending { it.day + it.hour }
        json(mapOf("data" to mine.drop(page * REQUESTS_PAGE_SIZE).take(REQUESTS_PAGE_SIZE).map { requestJson(it) },
            "hasMore" to (mine.size > (page + 1) * REQUESTS_PAGE_SIZE)))
    }
    for ((path, kind) in listOf("api/apizz/meal" to "meal", "api/apizz/prestation-welfare" to "prestation")) post(path) {
        if (body.get("childId")?.asInt !in user.childIds) return@post fail(403, "Not your child")
        if (str("date").isNullOrBlank()) return@post fail(422, "date is missing")
        if (kind == "prestation" && str("service").isNullOrBlank()) return@post fail(422, "service is missing")
        state.family.orders += body.deepCopy().apply { addProperty("userId", user.id); addProperty("kind", kind) }
        noContent()
    }
}

/** The cards of the scope asked for: a guardian's child sees all of its cards, staff the ones not private. */
private fun Req.visibleCards(): List<SeedNews>? {
    val children = queryList("scope[userIds]").map { it.toInt() }
    val sections = queryList("scope[sectionIds]").map { it.toInt() }
    val schools = queryList("scope[schoolIds]").map { it.toInt() }
    val cards = state.family.postalCards
    return when {
        children.isNotEmpty() -> if (user.childIds.containsAll(children)) cards.filter { c -> c.childIds.any { it in children } } else null
        user.role == "GUARDIAN" -> null
        sections.isNotEmpty() || schools.isNotEmpty() -> {
            if (!state.sectionsOf(user).map { it.id }.containsAll(sections) || !state.schoolsOf(user).map { it.id }.containsAll(schools)) return null
            cards.filter { c -> c.id !in state.family.privateCards && c.childIds.mapNotNull(state::child)
                .any { it.sectionId in sections || state.schoolOf(it)?.id in schools } }
        }
        else -> null
    }
}

/** A card the user may see: one to a child of theirs, or one they wrote. */
private fun Req.familyCard(id: Int) = state.family.postalCards.firstOrNull { c ->
    c.id == id && (c.authorId == user.id || c.childIds.any { it in user.childIds })
}

private fun Req.cardJson(c: SeedNews): Map<String, Any?> {
    val news = state.newsJson(c)
    @Suppress("UNCHECKED_CAST")
    val reference = news["reference"] as Map<String, Any?>
    return news + ("reference" to reference + ("seen" to (c.authorId == user.id || c.id in state.family.seen[user.id].orEmpty())))
}

/** The attachment of a file uploaded to S3, by its media attachment id, as a news item carries it. */
private fun Req.mediaAttachment(id: Int): com.google.gson.JsonObject? {
    val media = state.attachments[id]?.takeIf { state.attachmentObject(id) != null } ?: return null
    return com.google.gson.JsonObject().apply {
        addProperty("id", id)
        addProperty("prefix_url", "")
        addProperty("filename", media.key)
        addProperty("video", media.contentType.orEmpty().startsWith("video/") || media.key.endsWith(".mp4"))
    }
}

private fun Req.freeSlot(type: String, school: Int, day: String, hour: String) =
    state.family.requests.none { it.type == type && it.schoolId == school && it.day == day && it.hour == hour && it.status != "cancelled" }

private fun Req.requestJson(r: SeedSlotRequest) = mapOf(
    "id" to r.id, "type" to r.type, "date" to r.day, "hour" to r.hour, "participants" to r.participants, "status" to r.status,
    "child" to state.child(r.childId)?.let { mapOf("id" to it.id, "firstname" to it.firstname, "lastname" to it.lastname) },
    "user" to state.user(r.userId)?.let { state.newsUserJson(it) },
)
