/*
 * Holds one daily log entry: date, presence, naps, meal and feces scores and a comment.
 */
package com.teltetia.data.model

import org.parceler.Parcel

/**
 * Parceler generates the parcel wrapper from these fields.
 */
@Parcel
class DailyLogNew {
    var id: Int = 0
    var logDate: String? = null
    var comment: String? = null
    var napDuration: String? = null
    var napTimesWithPeriods : String? = null
    var presence: Boolean? = null
    var nap_start_time: String? = null
    var nap_end_time: String? = null
    var meal_score_cd: Int = 0
    var feces_score_cd: Int = 0
    var child_name: String? = null
    var childId: String? = null
}
