package com.teltetia.data.model

/** How an event covers a calendar day: alone, its first or last day, or a day in between. */
enum class DateState { One_Day, Start_Day, End_Day, Whole_Day }
