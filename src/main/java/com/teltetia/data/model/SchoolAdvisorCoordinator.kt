package com.teltetia.data.model

/** The rating statistics of the schools, as a coordinator sees them. */
class SchoolAdvisorCoordinator
