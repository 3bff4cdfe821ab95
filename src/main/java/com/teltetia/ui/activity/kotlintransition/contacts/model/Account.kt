/*
 * Parceler-annotated account record; profile_cd stays null unless a code is assigned.
 */
package com.teltetia.ui.activity.kotlintransition.contacts.model

import org.parceler.Parcel

@Parcel
class Account {
    var id: Int = 0
    var profile_cd: Int? = null
    var messaging_enabled: Boolean = false
}
