package com.teltetia.data.model.news

/**
 * A section with the children it can share with.
 */
class SectionSharings
