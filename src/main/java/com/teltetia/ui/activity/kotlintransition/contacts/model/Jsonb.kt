/*
 * Parceler-annotated holder of two contact flags, both false until set.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.model

import org.parceler.Parcel

@Parcel
class Jsonb {
    var chatEnabled: Boolean = false
    var otherFamilyCanContactMe: Boolean = false
}
