/*
 * Holds one inbox message as Gson reads it from JSON. Each field is bound to a JSON key through
 * @SerializedName and starts as an empty string, zero or an empty list, so keys missing from the
 * response keep those defaults. Besides plain accessors, getTime derives the clock time from
 * sentDate and getHijriDate derives the Hijri calendar date from it; both return an empty string
 * instead of throwing when the value cannot be read. getPictureUrl joins App.globalUrl() and
 * profileImageURL with a slash.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class Messages {


    /**
     * Bound to the JSON key senderFullName, so the wire name differs from the field, getter and
     * setter names.
     */
    @SerializedName("senderFullName")
    String fromFullName = "";

    @SerializedName("read")
    String read = "";

    @SerializedName("fromUserId")
    String fromUserId = "";

    @SerializedName("replyTo")
    String replyTo = "";

    @SerializedName("enabled")
    String enabled = "";

    /**
     * Source for getTime and getHijriDate. Both expect it to begin with yyyy-MM-dd, and getTime
     * parses it fully only when a T, a time and a numeric zone offset follow.
     */
    @SerializedName("sentDate")
    String sentDate = "";

    @SerializedName("subject")
    String subject = "";

    @SerializedName("userId")
    String userId = "";

    @SerializedName("toFullName")
    String toFullName = "";

    @SerializedName("message")
    String message = "";

    @SerializedName("messageAndUserAccountId")
    String messageAndUserAccountId = "";

    /**
     * A primitive int, so it stays 0 when the key is absent.
     */
    @SerializedName("numberOfReplies")
    int numberOfReplies = 0;

    /**
     * Separate from the read field: the two bind to different JSON keys, and neither one's
     * accessors touch the other.
     */
    @SerializedName("isRead")
    String isRead = "";

    @SerializedName("profileImageURL")
    String profileImageURL = "";

    @SerializedName("messageId")
    String messageId = "";

    @SerializedName("inboxId")
    String inboxId = "";

    @SerializedName("body")
    String body = "";

    /**
     * Starts as an empty list, so callers can iterate it without a null check unless
     * setAttachments was given null.
     */
    @SerializedName("attachments")
    ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * Returns the field itself, so changes a caller makes to the list change this message.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getNumberOfReplies() {
        return numberOfReplies;
    }

    public void setNumberOfReplies(int numberOfReplies) {
        this.numberOfReplies = numberOfReplies;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    /**
     * Parses sentDate as yyyy-MM-dd'T'HH:mm:ssZ and formats it as HH:mm in the device's default
     * zone, because formatShort gets no zone of its own. For example, 2020-05-03T14:30:00+0000
     * becomes 14:30 on a UTC device and 17:30 at UTC+03:00.
     */
    public String getTime() {

        String fmDate = "";

        try {

            // New formatters are built on each call, so no SimpleDateFormat state is shared
            // between calls or threads.
            SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.US);

            // This affects only the parser; an offset written in the text still decides the
            // instant.
            formatLong.setTimeZone(TimeZone.getTimeZone("UTC"));


            fmDate = formatShort.format(formatLong.parse(sentDate));

        } catch (ParseException e) {

            try {
                // Index 11 skips the date and its separator, so 2020-05-03T14:30:00 with no offset
                // gives 14:30:00. The length check keeps substring from throwing on shorter
                // values, which leave fmDate empty.
                if (sentDate.length() > 11)
                    fmDate = sentDate.substring(11);
            } catch (Exception ignored) {

            }

        } catch (Exception ignored) {

        }

        // Any other exception, such as the NullPointerException from parsing a null sentDate, also
        // ends with the empty string.
        return fmDate;

    }

    // Converts the date part of sentDate to a Hijri date formatted as dd.MM.yyyy
    public String getHijriDate() {

        String date;

        try {

            date = "";

            // Only the first 10 characters (yyyy-MM-dd) are used. A shorter value leaves date empty
            // and the method returns "".
            if (sentDate.length() > 10)
                date = sentDate.substring(0, 10);
            else if (sentDate.length() == 10)
                date = sentDate;

            // Skips the conversion when sentDate was too short or blank, so the empty date is
            // returned.
            if (!date.trim().equals("")) {

                Chronology iso = ISOChronology.getInstanceUTC();
                Chronology hijri = IslamicChronology.getInstanceUTC();


                // Reads year, month and day at fixed offsets 0-4, 5-7 and 8-10. A non-numeric part
                // throws NumberFormatException, and an impossible day such as 2020-02-30 throws
                // from Joda; both end in the catch.
                LocalDate isoDay = new LocalDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)), iso);

                // Both chronologies are UTC and the conversion starts at the start of the day in
                // UTC, so the device time zone cannot shift the day.
                LocalDate hijriDay = new LocalDate(isoDay.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);

                // LocalDate.toString gives yyyy-MM-dd, which becomes yyyy.MM.dd here.
                date = hijriDay.toString().replace("-", ".");

                // Reorders only a 10-character result, turning 1441.09.10 into 10.09.1441. A year
                // with other than four digits leaves the yyyy.MM.dd form.
                if(date.length() == 10)
                    date = date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4);

            }

        } catch (Exception e) {

            // Any parse or conversion failure, or a null sentDate failing at length(), yields an
            // empty string instead of an exception.
            date = "";
        }

        return date;
    }

    public String getFromFullName() {
        return fromFullName;
    }

    public void setFromFullName(String fromFullName) {
        this.fromFullName = fromFullName;
    }

    /**
     * Neither part is checked, so an empty profileImageURL still yields a string ending in the
     * slash.
     */
    public String getPictureUrl(){
        return App.globalUrl() + "/" + profileImageURL;
    }


    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getSentDate() {
        return sentDate;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToFullName() {
        return toFullName;
    }

    public void setToFullName(String toFullName) {
        this.toFullName = toFullName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageAndUserAccountId() {
        return messageAndUserAccountId;
    }

    public void setMessageAndUserAccountId(String messageAndUserAccountId) {
        this.messageAndUserAccountId = messageAndUserAccountId;
    }
}
