/*
 * Models a push notification payload as flat, mostly string fields, with accessors and helpers
 * that turn its date strings into Dates and display text. The fields are package-private and the
 * class carries Parceler's @Parcel annotation; PushNotification$$Parcelable in this package reads
 * and writes them directly and creates instances through the no-arg constructor. The date helpers
 * parse starts_at, ends_at and update_at with DateFormats.parseNewsFeedDate and turn a
 * ParseException into null. The two Context methods build on getStartDate and getEndDate to
 * produce a date-range summary or a ticker line.
 */
package com.teltetia.data.model;

import android.content.Context;
import android.text.format.DateUtils;

import com.teltetia.R;
import com.teltetia.ui.adapter.CalendarAdapter;
import com.teltetia.util.DateFormats;

import java.text.ParseException;
import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PushNotification {

    /**
     * Primitive int, so it defaults to 0 when absent and needs no null marker when parcelled.
     */
    int unread;
    String type;
    String title;
    String text;
    String room_name;
    String preview;
    String message;
    String event_id;
    String ends_at;
    String childFirstname;
    String childLastname;
    String caller_name;
    String callee_id;

    String topic_id;
    String newsId;
    String questionId;
    String childId;
    String update_at;
    String author_name;
    String authorAvatarUrl;
    String authorName;
    String target_name;
    String structure_name;
    String structure_id;

    String starts_at;
    /**
     * Boxed Integer so absence can be null; the Parcelable writes a presence marker before the
     * value.
     */
    Integer referenceChannelId;

    /**
     * Nested object, parcelled through Sharing$$Parcelable with the same identity map.
     */
    Sharing sharings;

    /**
     * Required by the Parcelable reader, which instantiates first and assigns the fields
     * afterwards.
     */
    public PushNotification() {
    }

    public String getChildFirstname() {
        // The only accessor here that replaces null with "", so callers can concatenate without a
        // check; getChildLastname still returns null as stored.
        return childFirstname != null ? childFirstname : "";
    }

    public void setChildFirstname(String childFirstname) {
        this.childFirstname = childFirstname;
    }

    public String getChildLastname() {
        return childLastname;
    }

    public void setChildLastname(String childLastname) {
        this.childLastname = childLastname;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public boolean isNews(){
        // The constant comes first in equals, so a null type yields false instead of throwing.
        return "news".equals(this.type);
    }

    public Sharing getSharings() {
        return sharings;
    }

    public void setSharings(Sharing sharings) {
        this.sharings = sharings;
    }

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public PushNotification(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public Date getSentDate() {
        try {
            // update_at is passed through without a null check; unparseable text gives null.
            return DateFormats.parseNewsFeedDate(update_at);
        } catch (ParseException e) {
            return null;
        }
    }

    public Date getStartDate() {
        try {
            // A null starts_at short-circuits to null. A parse failure prints its stack trace and
            // falls through to the final return null.
            return starts_at == null ? null : DateFormats.parseNewsFeedDate(starts_at);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return null;
    }

    public Date getEndDate() {
        try {
            // Same as getStartDate, except that a parse failure is swallowed without printing.
            return ends_at == null ? null : DateFormats.parseNewsFeedDate(ends_at);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getEventDateSummary(Context cxt) {
        Date start = getStartDate();
        // Without a start date the summary is empty even when an end date exists. With no end
        // date, only the start is formatted, using abbreviation flags alone.
        if (start == null) return "";
        Date end = getEndDate();
        if (end != null) {
            // Flags build up as follows: abbreviated names always, the date only when start is not
            // today, and the time only when start and end fall on the same day. For example, start
            // today 09:00 and end today 11:00 gives ABBREV_ALL|SHOW_TIME, a time range; start
            // tomorrow and end the day after gives ABBREV_ALL|SHOW_DATE, a date range without
            // times.
            int flags = DateUtils.FORMAT_ABBREV_ALL;
            if (!DateUtils.isToday(start.getTime()))
                flags |= DateUtils.FORMAT_SHOW_DATE;
            if (CalendarAdapter.isSameDay(start, end)) {
                flags |= DateUtils.FORMAT_SHOW_TIME;
            }
            return DateUtils.formatDateRange(cxt, start.getTime(), end.getTime(), flags);
        } else
            return DateUtils.formatDateTime(cxt, start.getTime(),
                    DateUtils.FORMAT_ABBREV_ALL);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getReferenceChannelId() {
        return referenceChannelId;
    }

    public void setReferenceChannelId(Integer referenceChannelId) {
        this.referenceChannelId = referenceChannelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getStarts_at() {
        return starts_at;
    }

    public void setStarts_at(String starts_at) {
        this.starts_at = starts_at;
    }

    public String getEnds_at() {
        return ends_at;
    }

    public void setEnds_at(String ends_at) {
        this.ends_at = ends_at;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getStructure_name() {
        return structure_name;
    }

    public void setStructure_name(String structure_name) {
        this.structure_name = structure_name;
    }

    public String getStructure_id() {
        return structure_id;
    }

    public void setStructure_id(String structure_id) {
        this.structure_id = structure_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getCaller_name() {
        return caller_name;
    }

    public void setCaller_name(String caller_name) {
        this.caller_name = caller_name;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public String getCallee_id() {
        return callee_id;
    }

    public void setCallee_id(String callee_id) {
        this.callee_id = callee_id;
    }

    public String getEventTicker(Context cxt) {
        // Uses the same start and end rules as getEventDateSummary, but wraps the result in a
        // ticker string resource: the "from" variant when an end date exists, the "on" variant
        // when it does not.
        Date start = getStartDate();
        if (start == null) return "";
        Date end = getEndDate();
        if (end != null) {
            int flags = DateUtils.FORMAT_ABBREV_ALL;
            if (!DateUtils.isToday(start.getTime()))
                flags |= DateUtils.FORMAT_SHOW_DATE;
            if (CalendarAdapter.isSameDay(start, end)) {
                flags |= DateUtils.FORMAT_SHOW_TIME;
            }
            // Only the start time is formatted here; the end date affects the output solely
            // through the same-day check that adds the time flag.
            return cxt.getString(R.string.ticker_new_event_from,
                    DateUtils.formatDateTime(cxt, start.getTime(), flags));
        } else
            return cxt.getString(R.string.ticker_new_event_on,
                    DateUtils.formatDateTime(cxt, start.getTime(),
                            DateUtils.FORMAT_ABBREV_ALL));
    }
}
