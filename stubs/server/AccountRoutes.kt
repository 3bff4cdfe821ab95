// STAND-IN backend, account area: login and logout (session cookie), me-with-meta, brand,
// activated features, terms (CGU), password reset and the reCAPTCHA step that gates it.
package stubs.server

import com.google.gson.JsonObject
import java.util.Base64
import java.util.UUID

/** The modules activated-features reports, by the names the app reads. */
private val MODULES = listOf("advisor", "florajet_blossom", "videocall", "visitation", "meal", "postalcard",
    "daily", "communication", "conviviality", "prestation_welfare")

fun StubServer.accountRoutes() {
    post("api/auth/login-mobile") { login() }
    post("api/auth/logout") {
        session?.let { state.sessions.remove(it) }
        json(JsonObject()).addHeader("Set-Cookie", "session=; Max-Age=0; Path=/")
    }
    get("api/apizz/user/me-with-meta") { json(state.userData(user)) }
    get("api/brand") {
        val s = state.school(query("schoolId")?.toIntOrNull()) ?: return@get fail(404, "Unknown school")
        json(mapOf("sponsorLabel" to s.sponsorLabel, "defaultLanguage" to s.language,
            "playStoreLink" to s.playStoreLink, "externalRatingRedirectUrl" to s.ratingUrl))
    }
    get("api/apizz/user/activated-features") {
        val id = query("schoolId")?.toIntOrNull()
        val s = state.schoolsOf(user).firstOrNull { it.id == id } ?: return@get fail(403, "Not a school of this user")
        json(mapOf("featuresList" to MODULES.associateWith { mapOf("enabled" to (s.modules[it] == true), "params" to s.moduleParams[it]) }))
    }
    get("api/apizz/user/cgu") { json(mapOf("content" to state.schoolsOf(user).firstOrNull()?.terms)) }
    get("api/apizz/user/cgu/child/{childid}") {
        val c = myChild() ?: return@get fail(404, "Not a child of this user")
        json(mapOf("content" to state.schoolOf(c)?.terms))
    }
    put("api/apizz/user/cgu/accept") { state.termsAccepted += user.id to null; json("ok") }
    put("api/apizz/user/cgu/accept/child/{childid}") {
        val c = myChild() ?: return@put fail(404, "Not a child of this user")
        state.termsAccepted += user.id to c.id
        json("ok")
    }
    // The reCAPTCHA stand-in (stubs/android .../safetynet) asks for a token here; ask-reset takes it once.
    post("recaptcha/token") {
        if (str("siteKey").isNullOrEmpty()) return@post fail(400, "No site key")
        val token = "captcha-" + UUID.randomUUID()
        state.captchaTokens += token
        json(mapOf("token" to token))
    }
    post("api/password/ask-reset") {
        if (str("token")?.let(state.captchaTokens::remove) != true) return@post fail(400, "Invalid reCAPTCHA token")
        val u = state.userByEmail(str("email")?.trim()) ?: return@post fail(404, "Unknown email")
        state.resetRequests += u.email
        json(JsonObject())
    }
}

private fun Req.login(): okhttp3.mockwebserver.MockResponse {
    val u = state.userByEmail(str("email"))
    if (u == null || u.password != str("password")) return fail(401, "Invalid credentials")
    if (!u.appAccess) return fail(403, "This account type can't use the app")
    val token = UUID.randomUUID().toString()
    state.sessions[token] = u.id
    val encrypted = Base64.getEncoder().encodeToString("account:${u.accountId}".toByteArray())
    return json(mapOf("name" to u.name, "encryptedAccountId" to encrypted))
        .addHeader("Set-Cookie", "session=$token; Max-Age=2592000; Path=/")
}

private fun Req.myChild() = param("childid").toIntOrNull()?.takeIf { it in user.childIds }?.let(state::child)

/** The UserData the app reads from me-with-meta. */
fun State.userData(u: SeedUser): Map<String, Any?> {
    val kids = childrenOf(u)
    val sections = sectionsOf(u)
    val schools = schoolsOf(u)
    val guardian = u.role == "GUARDIAN"
    val childTerms = kids.associate { it.id to ((u.id to it.id) in termsAccepted) }
    val ownTerms = (u.id to null) in termsAccepted
    val user = mapOf(
        "id" to u.id, "accountId" to u.accountId, "avatar" to "", "mediaAttachmentAvatarId" to u.avatarId,
        "firstname" to u.firstname, "jobTitle" to u.jobTitle, "lastname" to u.lastname, "email" to u.email,
        "phoneNumber" to u.phone, "gender" to 0, "language" to 1, "sectionId" to (sections.firstOrNull()?.id?.toString() ?: ""),
        "messagingEnabled" to u.chatEnabled, "termsAccepted" to (if (guardian) childTerms.values.all { it } else ownTerms),
        "userPermission" to mapOf("role" to u.role, "moderated" to u.moderated, "isModerator" to u.moderator,
            "chatUserOptions" to mapOf("jsonb" to mapOf("chatEnabled" to u.chatEnabled, "otherFamilyCanContactMe" to true))),
        "globalScope" to mapOf("sectionIds" to sections.map { it.id }),
        "completeScope" to mapOf("schoolIds" to schools.map { it.id }, "sectionIds" to sections.map { it.id }, "userIds" to kids.map { it.id }),
        "notificationSettings" to u.notifications,
    )
    return mapOf(
        "user" to user,
        "children" to kids.map { childJson(it) },
        "schools" to schools.map { mapOf("id" to it.id, "name" to it.name) },
        "sections" to sections.map { mapOf("id" to it.id, "schoolId" to it.schoolId, "name" to it.name) },
        "cguStatus" to (if (guardian) null else ownTerms),
        "childCguStatuses" to (if (guardian) childTerms else null),
    )
}

/** A child as the app's Child model reads it. */
fun State.childJson(c: SeedChild) = mapOf(
    "id" to c.id.toString(), "firstname" to c.firstname, "lastname" to c.lastname, "code" to c.code,
    "birthday" to c.birthday, "mediaAttachmentAvatarId" to c.avatarId, "childSectionId" to c.sectionId,
    "schoolId" to section(c.sectionId)?.schoolId, "sectionName" to section(c.sectionId)?.name,
)
