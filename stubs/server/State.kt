// STAND-IN backend state: the replacement server's data, loaded from seed.json and changed by the
// requests. Seed holds each area's lists (events, news, topics, postal cards, slots...).
package stubs.server

import com.google.gson.JsonObject
import java.io.File

/** The seed file's shape; every field has a default, so a missing key keeps it. */
class Seed(
    var schools: MutableList<SeedSchool> = mutableListOf(),
    var sections: MutableList<SeedSection> = mutableListOf(),
    var users: MutableList<SeedUser> = mutableListOf(),
    var children: MutableList<SeedChild> = mutableListOf(),
    var events: MutableList<SeedEvent> = mutableListOf(),
    var news: NewsSeed = NewsSeed(),
    var family: FamilySeed = FamilySeed(),
    var chat: ChatSeed = ChatSeed(),
)

class SeedSchool(
    var id: Int = 0, var name: String = "", var language: String = "fr", var sponsorLabel: String? = null,
    var playStoreLink: String? = null, var ratingUrl: String? = null, var terms: String = "",
    /** Module name (as activated-features sends it) to enabled; params by module name. */
    var modules: MutableMap<String, Boolean> = mutableMapOf(), var moduleParams: MutableMap<String, JsonObject> = mutableMapOf(),
)

class SeedSection(var id: Int = 0, var schoolId: Int = 0, var name: String = "")

class SeedUser(
    var id: Int = 0, var email: String = "", var password: String = "", var firstname: String = "",
    var lastname: String = "", var role: String = "GUARDIAN", var jobTitle: String? = null, var phone: String = "",
    var schoolIds: MutableList<Int> = mutableListOf(), var sectionIds: MutableList<Int> = mutableListOf(),
    var childIds: MutableList<Int> = mutableListOf(), var avatarId: Int = 0,
    /** false: the account type may not use the app (login answers 403). */
    var appAccess: Boolean = true,
    /** Whether the terms are accepted at the start (a guardian's: for each of the children). */
    var termsAccepted: Boolean = true,
    /** A guardian's relation to his children (chat scope's position_cd: 0 mother, 1 father, 5 grandmother...). */
    var positionCd: Int = 0,
    var chatEnabled: Boolean = true, var moderated: Boolean = false, var moderator: Boolean = false,
    var notifications: MutableMap<String, Boolean> = mutableMapOf("news" to true, "message" to true, "event" to true),
    /** The weekly summary and birthday e-mails, as the account settings send them: 1 off, 0 on. */
    var weeklyMail: Int = 0, var birthdayMail: Int = 0,
) {
    val accountId get() = 1000 + id
    val name get() = "$firstname $lastname"
}

class SeedChild(
    var id: Int = 0, var firstname: String = "", var lastname: String = "", var birthday: String = "",
    var code: String = "", var sectionId: Int = 0, var avatarId: Int? = null,
)

class State(seed: Seed) {
    val schools = seed.schools
    val sections = seed.sections
    val users = seed.users
    val children = seed.children
    val events = seed.events
    val news = seed.news
    val family = seed.family
    val chat = seed.chat
    /** Session token to user id. */
    val sessions = mutableMapOf<String, Int>()
    /** Accepted terms: (user id, null) for one's own, (guardian id, child id) for a child's. */
    val termsAccepted = mutableSetOf<Pair<Int, Int?>>()
    /** reCAPTCHA tokens handed out and not used yet. */
    val captchaTokens = mutableSetOf<String>()
    /** E-mail addresses a password reset was asked for, in order. */
    val resetRequests = mutableListOf<String>()
    /** The object store: uploaded files by their path on this server (see UploadRoutes.kt). */
    val objects = mutableMapOf<String, StoredObject>()
    /** Users who asked that their account be deleted (SettingsRoutes). */
    val deleteRequests = mutableListOf<Int>()
    /** Media attachments made for uploads to S3, by id (S3Routes). */
    val attachments = mutableMapOf<Int, MediaAttachment>()
    /** Phones registered for push (PushRoutes). */
    val devices = mutableListOf<SeedDevice>()
    private var lastId = 100_000

    init {
        for (u in users) if (u.termsAccepted) {
            termsAccepted += u.id to null
            u.childIds.forEach { termsAccepted += u.id to it }
        }
    }

    /** A fresh id for a created object. */
    fun newId() = ++lastId

    fun user(id: Int) = users.firstOrNull { it.id == id }
    fun userByEmail(email: String?) = users.firstOrNull { it.email.equals(email, ignoreCase = true) }
    fun school(id: Int?) = schools.firstOrNull { it.id == id }
    fun section(id: Int?) = sections.firstOrNull { it.id == id }
    fun child(id: Int?) = children.firstOrNull { it.id == id }

    fun childrenOf(u: SeedUser) = u.childIds.mapNotNull(::child)

    fun schoolsOf(u: SeedUser): List<SeedSchool> =
        (u.schoolIds + (u.sectionIds + childrenOf(u).map { it.sectionId }).mapNotNull { section(it)?.schoolId })
            .distinct().mapNotNull(::school)

    /** Directors, coordinators and sponsors see every section of their schools; others their own and their children's. */
    fun sectionsOf(u: SeedUser): List<SeedSection> =
        if (u.role in listOf("DIRECTOR", "COORDINATOR", "SPONSOR")) schoolsOf(u).flatMap { s -> sections.filter { it.schoolId == s.id } }
        else (u.sectionIds + childrenOf(u).map { it.sectionId }).distinct().mapNotNull(::section)

    fun schoolOf(c: SeedChild) = school(section(c.sectionId)?.schoolId)

    companion object {
        fun load(file: File): State = State(gson.fromJson(file.readText(), Seed::class.java))
    }
}
