package com.teltetia.data.model.news

/** A section (class) of a school, as me-with-meta sends it. */
class Section(val id: Int, val schoolId: Int, val name: String?)
