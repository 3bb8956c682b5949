/*
 * Holds one answer record that Gson fills from JSON by the @SerializedName keys. The String fields
 * start empty, so a key missing from the payload reads as "" and not null. Besides the plain
 * accessors, it derives display text from questionDate. getHijriDate gives its yyyy-MM-dd part in
 * the Islamic calendar as dd.MM.yyyy, and getTime gives the time of day. Both return "" instead of
 * throwing on bad input, and getPictureUrl joins profileImage onto App.globalUrl().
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

public class Answer {
    @SerializedName("questionDate")
    String questionDate = "";

    @SerializedName("userFullName")
    String userFullName = "";

    /**
     * Joins with one slash. An empty profileImage gives the base URL ending in "/", and a path
     * that already starts with "/" gives a double slash.
     */
    public String getPictureUrl() {
        return App.globalUrl() + "/" + profileImage;
    }

    @SerializedName("userId")
    String userId = "";

    @SerializedName("body")
    String body = "";

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @SerializedName("profileImageUrl")
    String profileImage = "";

    @SerializedName("replyList")
    ArrayList<Reply> replyList = new ArrayList<Reply>();

    /**
     * Returns "" when questionDate is null, shorter than 10 characters, or not digits at positions
     * 0-3, 5-6 and 8-9, because the resulting exception is caught below.
     */
    public String getHijriDate() {
        String date = "";
        try {
            date = "";
            if (questionDate.length() > 10) {
                date = questionDate.substring(0, 10);
            } else if (questionDate.length() == 10) {
                date = questionDate;
            }
            if (!date.trim().equals("")) {
                Chronology iso = ISOChronology.getInstanceUTC();
                Chronology hijri = IslamicChronology.getInstanceUTC();
                // The fields are cut by fixed position and the separators at index 4 and 7 are
                // never checked, so "yyyy/MM/dd" parses the same as "yyyy-MM-dd".
                LocalDate day = new LocalDate(
                        Integer.parseInt(date.substring(0, 4)),
                        Integer.parseInt(date.substring(5, 7)),
                        Integer.parseInt(date.substring(8, 10)),
                        iso
                );
                // The start of day is taken in UTC, as both chronologies are, so the device's
                // time zone cannot shift the day.
                day = new LocalDate(day.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);
                // LocalDate.toString gives yyyy-MM-dd, so after the replace it is yyyy.MM.dd, e.g.
                // 1446.02.10, which the next step reorders to 10.02.1446. A result of any other
                // length is returned as yyyy.MM.dd.
                date = day.toString().replace("-", ".");
                if (date.length() == 10) {
                    date = date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4);
                }
            }
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * Parses questionDate with a numeric offset, such as "...T10:30:00+0000", and keeps only
     * HH:mm. formatShort has no zone set, so the hour is shown in the JVM's default zone.
     */
    public String getTime() {
        String fmDate = "";
        try {
            SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.US);
            formatLong.setTimeZone(TimeZone.getTimeZone("UTC"));


            fmDate = formatShort.format(formatLong.parse(questionDate));
        } catch (ParseException e) {
            // When parsing fails, the text from index 11 on is returned, so "yyyy-MM-dd 10:30"
            // gives "10:30". A null questionDate falls to the last catch and gives "".
            try {
                if (questionDate.length() > 11)
                    fmDate = questionDate.substring(11);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }
        return fmDate;
    }

    public String getQuestionDate() {
        return questionDate;
    }

    public void setQuestionDate(String questionDate) {
        this.questionDate = questionDate;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public ArrayList<Reply> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<Reply> replyList) {
        this.replyList = replyList;
    }
}
