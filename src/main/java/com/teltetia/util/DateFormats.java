/*
 * Shared date formatters plus helpers that parse server timestamps and turn dates into display
 * text. getTimeAgo buckets the age of a timestamp into localized "ago" strings. The parse helpers
 * read ISO-style text in UTC or with an explicit offset. The format helpers pick a pattern from
 * whether the date is today, this year or earlier. GMT and GMTFULL are single shared instances, so
 * their time zone is set to UTC or GMT each time just before they are used.
 */
package com.teltetia.util;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import com.teltetia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormats {


    public static final DateFormat WEEK_DATE = new SimpleDateFormat("EEE dd MMMM yyyy", Locale.getDefault());
    public static final DateFormat TIME_ONLY = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final DateFormat WEEK_DAY = new SimpleDateFormat("EEE dd MMMM", Locale.getDefault());
    public final static DateFormat SHORT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final static DateFormat BIRTHDAY = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public final static DateFormat GMT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    public final static DateFormat GMTFULL = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    private final static int SECOND_MILLIS = 1000;
    private final static int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private final static int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private final static int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Returns null for a future or non-positive time; otherwise picks the first bucket that the
     * age fits, e.g. an age of 3,000,000 ms (50 minutes) misses "< 50 min" and gives ahourago,
     * while 7,200,000 ms gives "2 " plus hoursago.
     */
    public static String getTimeAgo(long timeStamp, Context context) {
        // Values below the threshold are taken as seconds, e.g. 1,600,000,000 becomes
        // 1,600,000,000,000 ms before it is compared with now.
        if (timeStamp < 1000000000000L) {
            timeStamp = timeStamp * 1000;// if timestamp given in seconds, convert to millis
        }
        long now = new Date().getTime();
        if (timeStamp > now || timeStamp <= 0) {
            return null;
        }

        long diff = now - timeStamp;
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.justnow);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.aminuteago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division truncates, so 49.9 minutes reads as 49.
            return (diff / MINUTE_MILLIS) + " " + context.getString(R.string.minutesago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(R.string.ahourago);
        } else if (diff < DAY_MILLIS) {
            return (diff / HOUR_MILLIS) + " " + context.getString(R.string.hoursago);
        } else if (diff < 2 * DAY_MILLIS) {
            return context.getString(R.string.yesterday);
        } else {
            return (diff / DAY_MILLIS) + " " + context.getString(R.string.daysago);
        }
    }

    /**
     * Returns null when the text does not match; the literal 'Z' means no offset is read, so the
     * text is read in UTC, as the server writes it.
     */
    public static Date parseGmtFULL(final String date) {
        try {
            // Changing the zone on the shared instance also changes later formatting through
            // GMTFULL.
            DateFormats.GMTFULL.setTimeZone(TimeZone.getTimeZone("UTC"));
            return GMTFULL.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On API 24 and above it first tries a pattern whose XXX reads offsets such as "+02:00" or
     * "Z". Any failure there is only logged. The literal-'Z' pattern is then tried, and its
     * ParseException reaches the caller.
     */
    public static Date parseNewsFeedDate(String dateString) throws ParseException {


        Date date = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault());

                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = sdf.parse(dateString);

            }
        }catch (Throwable e){
            Log.e("parseNewsFeedDate","parsing date error " +dateString);
        }
        if(date == null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sdf.parse(dateString);
        }

        return date != null ? date : new Date();
    }

    public static Date parseISO8601(String dateString) throws ParseException {
        // The RFC 822 Z pattern needs a numeric offset, so "2020-01-01T10:00:00Z" is rewritten as
        // "2020-01-01T10:00:00+0000".
        if (dateString != null && dateString.endsWith("Z")) {
            dateString = dateString.substring(0, dateString.length() - 1) + "+0000";
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        Date date = new Date();
        // A null input yields the current time. Only NumberFormatException is caught here; a
        // ParseException from bad text propagates.
        try {
            date = dateString != null ? df.parse(dateString) : null;
        } catch (NumberFormatException e) {
            Log.e("DATE PARSING ERREUR ", "Erreur on : " + dateString);
        }
        return date != null ? date : new Date();
    }

    /**
     * Sets GMT on the shared formatter first, so the output always ends in "+0000".
     */
    public static String gmtFormat(final Date date) {
        DateFormats.GMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        return DateFormats.GMT.format(date);

    }

    /**
     * Thin pass-through; parsing errors go straight to the caller.
     */
    public static Date parse(String dateStr, final DateFormat dateFormat) throws ParseException {
        return dateFormat.parse(dateStr);
    }

    public static String format(final Date date) {
        return format(date, false);
    }

    /**
     * Today's dates show only the 12-hour time ("hh:mma") unless forceDisplayDate is set. Other
     * dates in this year add day and month, and older ones also add the year.
     */
    public static String format(final Date date, final boolean forceDisplayDate) {
        final Calendar now = Calendar.getInstance();
        // The year must be read before setTime, because the same Calendar then holds the given
        // date.
        final int currentYear = now.get(Calendar.YEAR);
        now.setTime(date);

        final DateFormat format;
        if (DateUtils.isToday(date.getTime())) {
            format = forceDisplayDate ? new SimpleDateFormat("dd MMMM hh:mma", Locale.getDefault()) : new SimpleDateFormat("hh:mma", Locale.getDefault());
        } else if (now.get(Calendar.YEAR) == currentYear) {
            format = new SimpleDateFormat("dd MMMM hh:mma", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("dd MMMM yyyy hh:mma", Locale.getDefault());
        }
        return format.format(now.getTime());

    }

    /**
     * Same choice of patterns as format, but with a 24-hour clock (HH:mm) and no AM/PM marker.
     */
    public static String format24H(final Date date, final boolean forceDisplayDate) {
        final Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);
        now.setTime(date);

        final DateFormat format;
        if (DateUtils.isToday(date.getTime())) {
            format = forceDisplayDate ? new SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault()) : new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else if (now.get(Calendar.YEAR) == currentYear) {
            format = new SimpleDateFormat("dd MMMM HH:mm", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.getDefault());
        }
        return format.format(now.getTime());

    }
}
