package com.teltetia.data.model.schedule

import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser

/**
 * A page of the user's slot requests (visits, room bookings), newest first.
 */
class Request {
    var data: ArrayList<Demand>? = null
    /**
     * True when another page follows. data is nullable, so an answer without it leaves null, not
     * an empty list.
     */
    var hasMore: Boolean = false

    /** One request: its type ("visitation", "conviviality"), day (yyyy-MM-dd), hour and status. */
    class Demand(
        var id: Int = 0,
        var type: String? = null,
        var date: String? = null,
        var hour: String? = null,
        var participants: Int = 1,
        var status: String? = null,
        var child: Participant? = null,
        var user: NewsUser? = null
    )

    class Participant(var id: Int = 0, var firstname: String? = null, var lastname: String? = null)
}
