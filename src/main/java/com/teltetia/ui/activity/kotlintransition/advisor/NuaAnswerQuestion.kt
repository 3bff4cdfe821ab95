package com.teltetia.ui.activity.kotlintransition.advisor

/**
 * A rating question to answer.
 */
class NuaAnswerQuestion
