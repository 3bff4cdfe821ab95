package com.teltetia.data.model.chatUser

/** A member of a guardian's family (a child), named in the relation line. */
data class MetaDatas(val firstname: String, val lastname: String)
