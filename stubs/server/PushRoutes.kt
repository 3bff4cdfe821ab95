// STAND-IN backend, push area: registering a phone for push (mobile_devices). The server keeps one
// record per install (its "identification"); a new token or another user's login on that phone
// replaces it, and a token moves off any other install that held it.
package stubs.server

class SeedDevice(
    var id: Int = 0, var userId: Int = 0, var token: String = "", var tokenType: String = "", var model: String? = null,
    var sandbox: Boolean = false, var identification: String = "", var language: String? = null, var appId: String? = null,
)

fun StubServer.pushRoutes() {
    post("api/apizz/mobile_devices") {
        val d = body.getAsJsonObject("mobile_device") ?: return@post fail(400, "mobile_device is missing")
        fun s(k: String) = d.get(k)?.takeUnless { it.isJsonNull }?.asString
        val token = s("token")?.takeIf { it.isNotBlank() } ?: return@post fail(422, "token is missing")
        val identification = s("identification")?.takeIf { it.isNotBlank() } ?: return@post fail(422, "identification is missing")
        state.devices.removeAll { it.identification == identification || it.token == token }
        val device = SeedDevice(state.newId(), user.id, token, s("token_type") ?: "gcm", s("model"),
            d.get("is_sandbox")?.asBoolean ?: false, identification, s("language"), s("app_id"))
        state.devices += device
        json(device)
    }
}
