package com.teltetia.ui.activity.kotlintransition.cgu

import com.teltetia.data.model.Child
import com.teltetia.data.model.news.Section
import com.teltetia.ui.activity.kotlintransition.model.NewUser

/**
 * The answer of me-with-meta: the user, the children, schools and sections, and whether the terms
 * are accepted (by the user, or for each child of a guardian).
 */
class UserData(
    val user: NewUser,
    val children: List<Child>,
    val schools: List<School>,
    val sections: List<Section>,
    val cguStatus: Boolean?,
    val childCguStatuses: Map<Int, Boolean>?
)
