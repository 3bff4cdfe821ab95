package com.teltetia.data.model

/** A rating given with a comment. */
class RatingWithComment
