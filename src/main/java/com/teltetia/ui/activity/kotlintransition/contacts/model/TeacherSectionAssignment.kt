/*
 * Parceler-annotated record carrying a single section_id, which starts at 0.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.model

import org.parceler.Parcel

@Parcel
class TeacherSectionAssignment {
    var section_id: Int = 0
}
