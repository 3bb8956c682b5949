package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.Chronology;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Gson model of one question asked at an event, with the event's title and subtitle and the name
 * and picture of the user who asked it. String fields default to "".
 */
public class Questions {

    @SerializedName("questionId")
    String questionId = "";

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("eventTitle")
    String eventTitle = "";

    @SerializedName("subtitle")
    String subtitle = "";

    @SerializedName("body")
    String body = "";

    @SerializedName("userFullName")
    String userFullName = "";

    /**
     * Relative path of the asker's picture; getPictureUrl joins it to the base URL with "/".
     */
    @SerializedName("profileImageUrl")
    String profilePicture = "";

    /**
     * Sent as yyyy-MM-dd'T'HH:mm:ssZ, for example 2026-12-17T10:00:00+0300.
     */
    @SerializedName("questionDate")
    String questionDate = "";

    public String getQuestionId() {
        return questionId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBody() {
        return body;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getPictureUrl() {
        return App.globalUrl() + "/" + profilePicture;
    }

    /**
     * Converts the date part of questionDate to the Islamic chronology, formatted as dd.MM.yyyy.
     * Returns "" if questionDate is shorter than 10 characters or any step throws.
     */
    public String getGregorianTime() {
        String date = "";
        try {
            if (questionDate.length() >= 10) {
                date = questionDate.substring(0, 10);
            }
            if (!date.trim().equals("")) {
                Chronology iso = ISOChronology.getInstanceUTC();
                Chronology hijri = IslamicChronology.getInstanceUTC();
                LocalDate day = new LocalDate(
                        Integer.parseInt(date.substring(0, 4)),
                        Integer.parseInt(date.substring(5, 7)),
                        Integer.parseInt(date.substring(8, 10)),
                        iso
                );
                day = new LocalDate(day.toDateTimeAtStartOfDay(), hijri);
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
     * Returns the time of questionDate as HH:mm in the device's zone, or "" if it cannot be read.
     */
    public String getDateInterval() {
        String fmDate = "";
        try {
            SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.US);
            fmDate = formatShort.format(formatLong.parse(questionDate));
        } catch (Exception e) {
        }
        return fmDate;
    }
}
