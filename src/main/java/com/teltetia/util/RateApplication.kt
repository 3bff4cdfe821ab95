/*
 * Decides, from timestamps in the "ratedate" shared preferences, when to open
 * RateApplicationActivity. showRatePopup walks the stages first, second, third and fourth. The
 * first call only records first. Each later stage opens the activity and records itself once more
 * than 1, 2 or 3 days have passed since the stage before. After that, the prompt repeats whenever
 * more than 15 days have passed. Once a "rated" timestamp exists it takes over, and the prompt
 * returns only after more than 90 days.
 */
package com.teltetia.util

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log

import com.teltetia.ui.activity.RateApplicationActivity

import java.util.Date

class RateApplication {


    companion object {


         private  fun showRateActivity(context: Context) {
            val mIntent = Intent(context, RateApplicationActivity::class.java)
            context.startActivity(mIntent)
        }

        /**
         * Whole days, rounded down, of the absolute gap. For example, 47 hours gives 1, which
         * fails "> 1", so the second stage needs at least 48 hours.
         */
        private fun calculateDayBetweenDate(previous: Long, next: Long): Long {

            val timeDifference: Long = Math.abs(next - previous)
            val days = timeDifference / DateUtils.DAY_IN_MILLIS
            Log.e("DIfference beetween", "${Date(next).toString()} ${Date(previous)} = $days")
            return days
        }

        /**
         * Preference keys for the four stage timestamps.
         */
        private const val first = "first"
        private const val second = "second"
        private const val third = "third"
        private const val fourth = "fourth"

        fun showRatePopup(context: Context) {

            val sharedPref = context.getSharedPreferences(accessString, Context.MODE_PRIVATE)
            val rateDate = sharedPref.getLong(rated, 0)
            val currentTime = Date().time
            var firstDate = sharedPref.getLong(first, 0)
            var secondDate = sharedPref.getLong(second, 0)
            var thirdDate = sharedPref.getLong(third, 0)
            var fourthDate = sharedPref.getLong(fourth, 0)
            // getLong defaults to 0, so 0 means the key was never written. The innermost unset
            // stage decides which gap is checked.
            if (rateDate == 0L) {
                if (fourthDate == 0L) {
                    if (thirdDate == 0L) {
                        if (secondDate == 0L) {
                            if (firstDate == 0L) {
                                firstDate = currentTime
                                sharedPref.edit().putLong(first, firstDate).apply()
                            } else if (calculateDayBetweenDate(firstDate, currentTime) > 1) {
                                secondDate = currentTime
                                showRateActivity(context);
                                sharedPref.edit().putLong(second, secondDate).apply()

                            }

                        } else if (calculateDayBetweenDate(secondDate, currentTime) > 2) {
                            thirdDate = currentTime
                            showRateActivity(context);
                            sharedPref.edit().putLong(third, thirdDate).apply()
                        }
                    } else if (calculateDayBetweenDate(thirdDate, currentTime) > 3) {
                        fourthDate = currentTime
                        showRateActivity(context);
                        sharedPref.edit().putLong(fourth, fourthDate).apply()
                    }
                } else if (calculateDayBetweenDate(fourthDate, currentTime) > 15) {
                    // Beyond the fourth stage, each prompt overwrites fourth, restarting the
                    // 15-day wait.
                    fourthDate = currentTime
                    showRateActivity(context);
                    sharedPref.edit().putLong(fourth, fourthDate).apply()

                }
            } else if (calculateDayBetweenDate(rateDate, currentTime) > 90) {
                showRateActivity(context);
                sharedPref.edit().putLong(rated, currentTime).apply()

            }


        }

        /**
         * Preference key for the last rating time. accessString names the preferences file.
         */
        var rated = "rated"
        const val accessString = "ratedate"
    }
}
