/*
 * Gson type token that carries the generic type List<ChannelUser>, for deserializing a JSON array
 * of channel users.
 */
package com.teltetia.ui.activity.kotlintransition.topics

import com.google.gson.reflect.TypeToken
import com.teltetia.ui.activity.kotlintransition.topics.model.ChannelUser

class ChannelUserListTypeToken  : TypeToken<List<ChannelUser>>(){}
