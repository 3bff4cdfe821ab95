package com.teltetia.ui.activity.kotlintransition.cgu

/**
 * The role of a user, as userPermission.role sends it.
 */
enum class Role {
    /**
     * Enum constants are single instances, so === compares like ==.
     */
    GUARDIAN, TEACHER, DIRECTOR, COORDINATOR, SPONSOR, CHILD, UNKNOWN
}
