// STAND-IN backend, family space: postal cards (by scope, one, mark seen, create, delete; likes go
// through the news reactions), slot calendars (free slots, booking one, the requests list), meal and
// service (prestation-welfare) requests; all from State.family.
package stubs.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The hours open each day for a type of request ("visitation", "conviviality") at a school. */
class SeedCalendar(var type: String = "", var schoolId: Int = 0, var hours: MutableList<String> = mutableListOf())

/** A booked slot: day yyyy-MM-dd, hour HH:mm. */
class SeedSlotRequest(
    var id: Int = 0, var type: String = "", var userId: Int = 0, var childId: Int = 0, var schoolId: Int = 0,
    var day: String = "", var hour: String = "", var participants: Int = 1, var status: String = "pending",
)

class FamilySeed(
    var postalCards: MutableList<SeedNews> = mutableListOf(),
    /** Card ids seen, by user id; private cards are for the family only, not the staff. */
    var seen: MutableMap<Int, MutableSet<Int>> = mutableMapOf(), var privateCards: MutableSet<Int> = mutableSetOf(),
    var calendars: MutableList<SeedCalendar> = mutableListOf(), var requests: MutableList<SeedSlotRequest> = mutableListOf(),
    /** Meal and service requests as sent, with "kind" added. */
    var orders: MutableList<JsonObject> = mutableListOf(),
)

private const val PAGE = 10

fun StubServer.familyRoutes() {
    get("api/apizz/v2/news/feed/postal-cards") {
        val cards = visibleCards() ?: return@get fail(403, "Not in your scope")
        json(mapOf("newsList" to cards.sortedWith(compareByDescending<SeedNews> { it.createdAt }.thenByDescending { it.id }).drop(page() * PAGE).take(PAGE).map { cardJson(it) }))
    }
    get("api/apizz/postal-cards/{id}") {
        json(mapOf("newsList" to listOf(cardJson(familyCard(intParam("id")) ?: return@get fail(404, "No such postal card")))))
    }
    patch("api/apizz/postal-cards/mark-seen") {
        val ids = body.getAsJsonArray("postalCardIds")?.map { it.asInt }.orEmpty()
        if (ids.isEmpty() || ids.any { familyCard(it) == null }) return@patch fail(404, "No such postal card")
        state.family.seen.getOrPut(user.id) { mutableSetOf() } += ids
        noContent()
    }
    delete("api/apizz/postal-cards/{id}") {
        val card = familyCard(intParam("id")) ?: return@delete fail(404, "No such postal card")
        if (card.authorId != user.id) return@delete fail(403, "Not yours")
        state.family.postalCards.remove(card)
        json(mapOf("id" to card.id))
    }
    post("api/apizz/postal-cards/new") {
        val children = body.getAsJsonObject("sharings")?.getAsJsonArray("childIds")?.map { it.asInt }.orEmpty()
        if (children.isEmpty() || !user.childIds.containsAll(children)) return@post fail(403, "Send to your own children")
        val text = str("content")?.takeIf { it.isNotBlank() } ?: return@post fail(422, "content is missing")
        val id = body.get("mediaAttachment")?.asInt ?: 0
        val media = state.attachments[id]?.takeIf { state.attachmentObject(id) != null } ?: return@post fail(422, "No uploaded file $id")
        val video = media.contentType.orEmpty().startsWith("video/") || media.key.endsWith(".mp4")
        val file = JsonObject().apply { addProperty("id", id); addProperty("prefix_url", ""); addProperty("filename", media.key) }
        val card = SeedNews(state.newId(), if (video) "postal_card_video" else "postal_card", user.id, null, text,
            java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(), childIds = children.toMutableList(), attachments = mutableListOf(file))
        state.family.postalCards += card
        if (body.get("privacy")?.asBoolean == true) state.family.privateCards += card.id
        json(cardJson(card))
    }
    get("api/apizz/slot-calendar/types/{type}/slots") {
        val school = school() ?: return@get fail(403, "Not your school")
        val from = query("date")?.let { LocalDate.parse(it, DateTimeFormatter.ofPattern("dd-MM-yy")) } ?: LocalDate.now()
        val hours = state.family.calendars.firstOrNull { it.type == param("type") && it.schoolId == school }?.hours
        // A week of days from the date asked, each with its hours not booked yet.
        val slots = if (hours == null) emptyMap() else (0L until 7).map { from.plusDays(it).toString() }
            .associateWith { day -> hours.filter { free(param("type"), school, day, it) } }
        json(mapOf("slots" to slots))
    }
    post("api/apizz/slot-calendar/types/{type}/request") {
        val (type, school, child) = Triple(param("type"), school(), body.get("childId")?.asInt)
        if (school == null || child !in user.childIds || state.schoolOf(state.child(child)!!)?.id != school) return@post fail(403, "Not your child's school")
        val day = runCatching { LocalDate.parse(str("date")).toString() }.getOrNull() ?: return@post fail(422, "date is yyyy-MM-dd")
        val hour = str("hour").orEmpty()
        val people = body.get("participants")?.asInt ?: 1
        if (people !in 1..2) return@post fail(422, "1 or 2 participants")
        if (state.family.calendars.none { it.type == type && it.schoolId == school && hour in it.hours } || !free(type, school, day, hour))
            return@post fail(409, "This slot is not free")
        val request = SeedSlotRequest(state.newId(), type, user.id, child!!, school, day, hour, people)
        state.family.requests += request
        json(requestJson(request))
    }
    get("api/apizz/slot-calendar/requests") {
        val school = school() ?: return@get fail(403, "Not your school")
        val staff = user.role in listOf("DIRECTOR", "COORDINATOR")
        val mine = state.family.requests.filter { it.schoolId == school && (staff || it.userId == user.id) }.sortedByDescending { it.day + it.hour }
        json(mapOf("data" to mine.drop(page() * PAGE).take(PAGE).map { requestJson(it) }, "hasMore" to (mine.size > (page() + 1) * PAGE)))
    }
    for ((path, kind) in listOf("api/apizz/meal" to "meal", "api/apizz/prestation-welfare" to "prestation")) post(path) {
        if (body.get("childId")?.asInt !in user.childIds) return@post fail(403, "Not your child")
        if (str("date").isNullOrBlank() || (kind == "prestation" && str("service").isNullOrBlank())) return@post fail(422, "date or service is missing")
        state.family.orders += body.deepCopy().apply { addProperty("kind", kind) }
        noContent()
    }
}

private fun Req.page() = query("page")?.toIntOrNull() ?: 0

private fun Req.school() = query("structureId")?.toIntOrNull()?.takeIf { id -> state.schoolsOf(user).any { it.id == id } }

/** The cards of the scope asked for: all of a guardian's child's cards; the staff's children's ones not private. */
private fun Req.visibleCards(): List<SeedNews>? {
    val children = queryList("scope[userIds]").map { it.toInt() }
    val sections = queryList("scope[sectionIds]").map { it.toInt() }
    val schools = queryList("scope[schoolIds]").map { it.toInt() }
    val cards = state.family.postalCards
    if (children.isNotEmpty()) return if (user.childIds.containsAll(children)) cards.filter { c -> c.childIds.any { it in children } } else null
    if (user.role == "GUARDIAN" || (sections + schools).isEmpty() || !state.sectionsOf(user).map { it.id }.containsAll(sections) ||
        !state.schoolsOf(user).map { it.id }.containsAll(schools)) return null
    return cards.filter { c -> c.id !in state.family.privateCards &&
        c.childIds.mapNotNull(state::child).any { it.sectionId in sections || state.schoolOf(it)?.id in schools } }
}

/** A card the user may see: one to a child of theirs, or one they wrote. */
private fun Req.familyCard(id: Int) =
    state.family.postalCards.firstOrNull { c -> c.id == id && (c.authorId == user.id || c.childIds.any { it in user.childIds }) }

private fun Req.cardJson(c: SeedNews): Map<String, Any?> {
    val news = state.newsJson(c)
    val seen = c.authorId == user.id || c.id in state.family.seen[user.id].orEmpty()
    @Suppress("UNCHECKED_CAST")
    return news + ("reference" to (news["reference"] as Map<String, Any?>) + ("seen" to seen))
}

private fun Req.free(type: String, school: Int, day: String, hour: String) =
    state.family.requests.none { it.type == type && it.schoolId == school && it.day == day && it.hour == hour && it.status != "cancelled" }

private fun Req.requestJson(r: SeedSlotRequest) = mapOf(
    "id" to r.id, "type" to r.type, "date" to r.day, "hour" to r.hour, "participants" to r.participants, "status" to r.status,
    "child" to state.child(r.childId)?.let { mapOf("id" to it.id, "firstname" to it.firstname, "lastname" to it.lastname) },
    "user" to state.user(r.userId)?.let { state.newsUserJson(it) },
)
