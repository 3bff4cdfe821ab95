// STAND-IN backend, events area: a month of events for a scope with the names they use, one event,
// creating, updating and deleting events, and the names of a scope (scope/user/meta).
// seed.json's events are written in SEED_MONTH; they are moved by whole months to the current month
// when the server starts, since the app's calendar can't go back more than a month.
package stubs.server

import java.time.Instant
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

private val SEED_MONTH = YearMonth.of(2024, 5)
private val DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
private val STAFF = listOf("TEACHER", "DIRECTOR", "COORDINATOR")

class SeedEvent(
    var id: Int = 0, var title: String = "", var startsAt: String = "", var endsAt: String = "",
    var allDay: Boolean = false, var authorId: Int = 0,
    /** Whom it is shared with: "Section", "School" or "User" (a child), and its id. */
    var sharings: MutableList<SeedSharing> = mutableListOf(),
)

class SeedSharing(var type: String = "", var id: Int = 0)

fun StubServer.eventRoutes() {
    val shift = ChronoUnit.MONTHS.between(SEED_MONTH, YearMonth.now(ZoneOffset.UTC))
    for (e in state.events) {
        e.startsAt = DATE.format(Instant.parse(e.startsAt).atZone(ZoneOffset.UTC).plusMonths(shift))
        e.endsAt = DATE.format(Instant.parse(e.endsAt).atZone(ZoneOffset.UTC).plusMonths(shift))
    }
    get("api/apizz/events/month-with-meta") {
        val month = runCatching { YearMonth.of(query("year")!!.toInt(), query("month")!!.toInt()) }
            .getOrElse { return@get fail(400, "Bad month") }
        val children = queryList("scope[userIds]").map(String::toInt)
        val sections = queryList("scope[sectionIds]").map(String::toInt)
        val schools = queryList("scope[schoolIds]").map(String::toInt)
        if (!children.all(user.childIds::contains) || !sections.all(state.sectionsOf(user).map { it.id }::contains) ||
            !schools.all(state.schoolsOf(user).map { it.id }::contains)) return@get fail(403, "Not in this user's scope")
        val seen = state.targets(children, sections, schools)
        val first = month.atDay(1).atStartOfDay(ZoneOffset.UTC).toInstant()
        val next = month.plusMonths(1).atDay(1).atStartOfDay(ZoneOffset.UTC).toInstant()
        val events = state.events.filter { e -> e.sharings.any { it.type to it.id in seen } &&
            Instant.parse(e.startsAt) < next && Instant.parse(e.endsAt) >= first }.sortedBy { it.startsAt }
        val named = events.flatMap { it.sharings }
        json(mapOf("meta" to state.meta(named.filter { it.type == "User" }.map { it.id }, emptyList(),
            named.filter { it.type == "Section" }.map { it.id }, named.filter { it.type == "School" }.map { it.id }),
            "events" to events.map(::eventJson)))
    }
    get("api/apizz/events/{id}") {
        val e = state.events.firstOrNull { it.id == param("id").toIntOrNull() && state.mayRead(user, it) }
            ?: return@get fail(404, "No such event")
        json(eventJson(e))
    }
    post("api/apizz/events") {
        val e = SeedEvent(id = state.newId(), authorId = user.id)
        readEvent(e)?.let { return@post it }
        state.events += e
        json(e.id.toString())
    }
    put("api/apizz/events/{id}") {
        val e = state.events.firstOrNull { it.id == param("id").toIntOrNull() } ?: return@put fail(404, "No such event")
        if (!state.mayChange(user, e)) return@put fail(403, "Not this user's event")
        readEvent(e) ?: json("ok")
    }
    delete("api/apizz/events/{id}") {
        val e = state.events.firstOrNull { it.id == param("id").toIntOrNull() } ?: return@delete fail(404, "No such event")
        if (!state.mayChange(user, e)) return@delete fail(403, "Not this user's event")
        state.events -= e
        noContent()
    }
    post("api/apizz/scope/user/meta") {
        fun ids(name: String) = body.getAsJsonArray(name)?.map { it.asInt } ?: emptyList()
        json(state.meta(ids("userIds"), ids("guardianIds"), ids("sectionIds"), ids("schoolIds")))
    }
}

/** Reads CreateEventDto into [e]; answers an error when it is not a valid event this user may share. */
private fun Req.readEvent(e: SeedEvent): okhttp3.mockwebserver.MockResponse? {
    if (user.role !in STAFF) return fail(403, "This user can't publish events")
    val title = str("title")?.trim()
    val start = runCatching { Instant.parse(str("startsAt")) }.getOrNull()
    val end = runCatching { Instant.parse(str("endsAt")) }.getOrNull()
    val sharings = body.getAsJsonObject("sharings")
    fun ids(name: String) = sharings?.getAsJsonArray(name)?.map { it.asString.toInt() } ?: emptyList()
    val targets = ids("sectionIds").map { SeedSharing("Section", it) } + ids("schoolIds").map { SeedSharing("School", it) } +
        ids("childIds").map { SeedSharing("User", it) }
    if (title.isNullOrEmpty() || start == null || end == null || end < start || targets.isEmpty()) return fail(400, "Invalid event")
    val mine = state.sectionsOf(user).map { it.id }
    val allowed = targets.all { t -> when (t.type) {
        "Section" -> t.id in mine
        "School" -> user.role != "TEACHER" && state.schoolsOf(user).any { it.id == t.id }
        else -> state.child(t.id)?.sectionId in mine
    } }
    if (!allowed) return fail(403, "Not in this user's scope")
    e.title = title; e.startsAt = DATE.format(start); e.endsAt = DATE.format(end)
    e.allDay = body.get("all_day")?.asBoolean == true
    e.sharings = targets.toMutableList()
    return null
}

private fun eventJson(e: SeedEvent) = mapOf("startsAt" to e.startsAt, "endsAt" to e.endsAt, "type" to "event",
    "event" to mapOf("id" to e.id, "title" to e.title, "all_day" to e.allDay,
        "sharingList" to e.sharings.map { mapOf("target_type" to it.type, "target_id" to it.id) }))

/** The audiences seen from these children, sections and schools (a school holds its sections and their children). */
private fun State.targets(childIds: List<Int>, sectionIds: List<Int>, schoolIds: List<Int>): Set<Pair<String, Int>> {
    val sectionsSeen = sectionIds.mapNotNull(::section) + schoolIds.flatMap { id -> sections.filter { it.schoolId == id } }
    val kids = childIds.mapNotNull(::child) + children.filter { c -> sectionsSeen.any { it.id == c.sectionId } }
    val mine = sectionsSeen + kids.mapNotNull { section(it.sectionId) }
    return (kids.map { "User" to it.id } + mine.map { "Section" to it.id } + mine.map { "School" to it.schoolId } +
        schoolIds.map { "School" to it }).toSet()
}

private fun State.reach(u: SeedUser) = when (u.role) {
    "GUARDIAN" -> targets(u.childIds, emptyList(), emptyList())
    "TEACHER" -> targets(emptyList(), sectionsOf(u).map { it.id }, emptyList())
    else -> targets(emptyList(), emptyList(), schoolsOf(u).map { it.id })
}

private fun State.mayRead(u: SeedUser, e: SeedEvent) = e.authorId == u.id || reach(u).let { r -> e.sharings.any { it.type to it.id in r } }

/** The author, or a director or coordinator of a school the event is shared in. */
private fun State.mayChange(u: SeedUser, e: SeedEvent) = e.authorId == u.id ||
    (u.role in listOf("DIRECTOR", "COORDINATOR") && reach(u).let { r -> e.sharings.all { it.type to it.id in r } })

private fun State.meta(childIds: List<Int>, userIds: List<Int>, sectionIds: List<Int>, schoolIds: List<Int>) = mapOf(
    "users" to childIds.mapNotNull(::child).map { mapOf("id" to it.id, "firstname" to it.firstname, "lastname" to it.lastname) } +
        userIds.mapNotNull(::user).map { mapOf("id" to it.id, "firstname" to it.firstname, "lastname" to it.lastname) },
    "sections" to sectionIds.distinct().mapNotNull(::section).map { mapOf("id" to it.id, "name" to it.name) },
    "schools" to schoolIds.distinct().mapNotNull(::school).map { mapOf("id" to it.id, "name" to it.name) })
