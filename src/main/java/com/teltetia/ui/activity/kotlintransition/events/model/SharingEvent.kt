package com.teltetia.ui.activity.kotlintransition.events.model

/**
 * Whom an event is shared with: ids of sections, children and schools.
 */
class SharingEvent {
    /**
     * Ids are strings; save() adds and removes them by their text.
     */
    val sectionIds: MutableList<String> = mutableListOf()
    val childIds: MutableList<String> = mutableListOf()
    val schoolIds: MutableList<String> = mutableListOf()
}
