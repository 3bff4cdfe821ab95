// STAND-IN backend, sign-up area: the register routes. A sign-up code is a seeded child's code and,
// before an account exists, the Authorization of the register calls; create-account makes a
// guardian of that child who can then log in, add-child links a child to the logged-in user.
package stubs.server

import java.text.Normalizer

fun StubServer.signUpRoutes() {
    post("api/register/code-exists") { json(mapOf("exists" to (childByCode(str("code")) != null))) }
    post("api/register/email-exists") {
        codeChild() ?: return@post fail(401, "No valid code")
        json(mapOf("exists" to (state.userByEmail(str("email")?.trim()) != null)))
    }
    // The children of the code's school named like the one the user typed, the code's own first.
    post("api/register/similar-children") {
        val coded = codeChild() ?: return@post fail(401, "No valid code")
        val similar = state.children.filter {
            state.schoolOf(it) == state.schoolOf(coded) && plain(it.lastname) == plain(str("lastname")) &&
                (it.birthday == str("birthday") || plain(it.firstname) == plain(str("firstname")))
        }.sortedBy { it.id != coded.id }.take(2)
        json(mapOf("children" to similar.map { state.childJson(it) }))
    }
    post("api/register/create-account") {
        val child = codeChild() ?: return@post fail(401, "No valid code")
        val email = str("email")?.trim().orEmpty()
        val password = str("password").orEmpty()
        val names = listOf(str("firstname"), str("lastname")).map { it?.trim().orEmpty() }
        if ('@' !in email || password.length < 6 || names.any { it.length < 2 }) return@post fail(422, "Missing or short fields")
        if (state.userByEmail(email) != null) return@post fail(400, "This e-mail already has an account")
        state.users += SeedUser(id = state.newId(), email = email, password = password, firstname = names[0],
            lastname = names[1], role = "GUARDIAN", childIds = mutableListOf(child.id))
        json(mapOf("childId" to child.id))
    }
    post("api/apizz/user/register/add-child") {
        val child = childByCode(str("code")) ?: return@post fail(404, "Unknown code")
        if (child.id in user.childIds) return@post fail(400, "This child is already on the account")
        user.childIds += child.id
        json(mapOf("childId" to child.id))
    }
}

private fun Req.childByCode(code: String?) = code?.trim()?.takeIf { it.isNotEmpty() }
    ?.let { c -> state.children.firstOrNull { it.code.equals(c, ignoreCase = true) } }

/** The child whose code the register call carries as its Authorization. */
private fun Req.codeChild() = childByCode(headers["Authorization"])

/** A name without case or accents, as typed names are compared. */
private fun plain(name: String?) = Normalizer.normalize(name.orEmpty().trim(), Normalizer.Form.NFD)
    .replace(Regex("\\p{M}"), "").lowercase()
