package com.teltetia.data.model

/** A guardian of a child, as the rating statistics list it. */
class SchoolAdvisorGuardian
