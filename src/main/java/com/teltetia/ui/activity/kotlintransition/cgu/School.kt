package com.teltetia.ui.activity.kotlintransition.cgu

import java.io.Serializable

/**
 * A school the user belongs to.
 */
class School(var id: Int, var name: String?) : Serializable
