// STAND-IN backend, contacts area: the school's users, a page at a time, filtered by a search.
package stubs.server

/** Rows per page of contacts. */
const val CONTACTS_PAGE = 20

/** The account code of each role that has one (a sponsor's is null; a child has no contact row). */
val PROFILE_CD = mapOf("TEACHER" to 0, "GUARDIAN" to 1, "DIRECTOR" to 2, "COORDINATOR" to 4, "SPONSOR" to null)

fun StubServer.contactRoutes() {
    get("api/apizz/management/contacts/{schoolId}") {
        val school = state.schoolsOf(user).firstOrNull { it.id == intParam("schoolId") }
            ?: return@get fail(403, "Not a school of this user")
        val search = query("search").orEmpty().trim()
        val page = query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val found = state.users.filter { u -> u.role in PROFILE_CD && state.schoolsOf(u).any { it.id == school.id } }
            .filter { search.isEmpty() || "${it.firstname} ${it.lastname}".contains(search, ignoreCase = true) }
            .sortedWith(compareBy({ it.lastname.lowercase() }, { it.firstname.lowercase() }))
        json(found.drop((page - 1) * CONTACTS_PAGE).take(CONTACTS_PAGE).map { u ->
            mapOf("id" to u.id, "firstname" to u.firstname, "lastname" to u.lastname,
                "account" to mapOf("id" to u.accountId, "profile_cd" to PROFILE_CD[u.role], "messaging_enabled" to u.chatEnabled),
                "teacher_section_assignments" to (if (u.role == "TEACHER") u.sectionIds.map { mapOf("section_id" to it) } else emptyList()))
        })
    }
}
