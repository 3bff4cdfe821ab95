package com.teltetia.ui.activity.kotlintransition.contacts.model

/**
 * A contact of the school.
 */
class ContactModel
