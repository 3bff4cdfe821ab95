package com.teltetia.ui.activity.kotlintransition.contacts.model

/**
 * A contact of the school, as one row of a page of /management/contacts.
 */
data class ContactModel(
    val id: Int,
    val firstname: String?,
    val lastname: String?,
    val account: Account?,
    val teacher_section_assignments: List<TeacherSectionAssignment>?
) {
    /** The role its account code names; a null code is a sponsor's. */
    val profile: ProfileCd?
        get() = account?.let { a -> ProfileCd.values().firstOrNull { it.value == a.profile_cd } }
}
