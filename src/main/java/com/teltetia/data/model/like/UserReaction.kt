package com.teltetia.data.model.like

import com.teltetia.ui.activity.kotlintransition.newsfeed.model.NewsUser

/**
 * A user's reaction to a news item: 1 love, 2 thumbs up, 3 laugh.
 */
class UserReaction(val user: NewsUser = NewsUser(), val reaction: Reaction? = null) {
    /**
     * reaction_type is 1 love, 2 thumbs up, 3 laugh; it is null when none is given.
     */
    class Reaction(val id: Int = 0, val reaction_type: Int? = null)
}
