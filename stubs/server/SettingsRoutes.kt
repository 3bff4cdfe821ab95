// STAND-IN backend, settings area: one's account settings (GET management/account/me, PUT
// management/account for e-mail, profile, mail notifications and avatar), the link of a profile
// picture, the password, the push notification settings, and the request to delete the account.
// The schools, brands and modules the school switch loads are in AccountRoutes.kt.
package stubs.server

import com.google.gson.JsonObject

fun StubServer.settingsRoutes() {
    get("api/apizz/management/account/me") { json(state.profileSettings(user)) }
    put("api/apizz/management/account") {
        val u = user
        str("email")?.let { email ->
            if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return@put fail(400, "Invalid email")
            if (state.userByEmail(email)?.let { it !== u } == true) return@put fail(409, "Email already used")
            u.email = email
        }
        str("firstname")?.let { u.firstname = it }
        str("lastname")?.let { u.lastname = it }
        str("jobTitle")?.let { u.jobTitle = it }
        str("phoneNumber")?.let { u.phone = it }
        body.int("weeklyNotifications")?.let { u.weeklyMail = it }
        body.int("birthdayNotifications")?.let { u.birthdayMail = it }
        body.int("profilePictureMediaAttachmentId")?.let {
            if (state.attachmentObject(it) == null) return@put fail(400, "No uploaded file for this media attachment")
            u.avatarId = it
        }
        json(state.profileSettings(u))
    }
    put("api/apizz/management/account/password") {
        if (str("oldPassword") != user.password) return@put fail(400, "Wrong current password")
        val password = str("password") ?: ""
        if (password.length < 6) return@put fail(400, "Password too short")
        user.password = password
        noContent()
    }
    get("api/apizz/management/account/notification-settings") { json(user.notifications) }
    put("api/apizz/management/account/notification-settings") {
        for (key in listOf("news", "message", "event")) body.get(key)?.let { user.notifications[key] = it.asBoolean }
        json(user.notifications)
    }
    // The link of a profile picture: its uploaded object (S3Routes.kt).
    get("api/apizz/media-attachment/user-profile-picture-link/{avatarId}/{userId}") {
        val a = state.attachments[intParam("avatarId")]
        if (a == null || state.attachmentObject(a.id) == null) return@get fail(404, "No such profile picture")
        json(mapOf("mediaUrl" to "${server.url}/$BUCKET/${a.key}"))
    }
    post("api/apizz/management/account/ask-delete") { state.deleteRequests += user.id; json("ok") }
}

private fun JsonObject.int(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asInt

/** The account settings as the app's ProfileSettings reads them (snake_case). */
fun State.profileSettings(u: SeedUser) = mapOf(
    "id" to u.id, "firstname" to u.firstname, "lastname" to u.lastname, "job_title" to u.jobTitle, "email" to u.email,
    "phone_number_1" to u.phone, "country" to "FR", "avatar" to "", "media_attachment_avatar_id" to u.avatarId,
    "account" to mapOf("language_cd" to 1, "terms_accepted_at" to "", "notifications_status_cd" to u.weeklyMail,
        "private_message_notifications_cd" to 0, "birthday_notifications_cd" to u.birthdayMail,
        "allow_control_by_administrator" to false),
)
