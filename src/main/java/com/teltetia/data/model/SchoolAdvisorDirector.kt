package com.teltetia.data.model

/** The rating statistics of a school, as a director sees them. */
class SchoolAdvisorDirector
