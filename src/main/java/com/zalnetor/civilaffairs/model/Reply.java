/*
 * Holds one reply or question on an event as Gson reads it, with questionDate as its timestamp.
 * getHijriDate and getTime derive a dd.MM.yyyy Hijri date and an HH:mm time from questionDate with
 * the same steps Messages applies to sentDate, and both return empty strings on failure.
 * getPictureUrl joins App.globalUrl() and presenterImageURL with a slash.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class Reply {

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("questionDate")
    String questionDate = "";

    @SerializedName("imageURL")
    String imageURL = "";

    @SerializedName("body")
    String body = "";

    @SerializedName("userId")
    String userId = "";

    @SerializedName("userFullName")
    String userFullName = "";

    @SerializedName("presenterImageURL")
    String presenterImageURL = "";

    public String getPresenterImageURL() {
        return presenterImageURL;
    }

    public void setPresenterImageURL(String presenterImageURL) {
        this.presenterImageURL = presenterImageURL;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getPictureUrl(){
        return App.globalUrl() + "/" + presenterImageURL;
    }

    // Converts the date part of questionDate to a Hijri date formatted as dd.MM.yyyy
    public String getHijriDate() {

        String date;

        try {

            date = "";

            // Only the first 10 characters (yyyy-MM-dd) are used. A shorter questionDate leaves date
            // empty and the method returns "".
            if (questionDate.length() > 10)
                date = questionDate.substring(0, 10);
            else if (questionDate.length() == 10)
                date = questionDate;

            // Conversion runs only when a full yyyy-MM-dd prefix was found.
            if (!date.trim().equals("")) {

                Chronology iso = ISOChronology.getInstanceUTC();
                Chronology hijri = IslamicChronology.getInstanceUTC();

                // Fixed offsets 0-4, 5-7 and 8-10 must hold digits. Non-numbers or an impossible
                // day throw, and the catch turns that into an empty string.
                LocalDate isoDay = new LocalDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)), iso);

                // Starting from midnight UTC in UTC chronologies keeps the device time zone from
                // moving the day.
                LocalDate hijriDay = new LocalDate(isoDay.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);

                // The yyyy-MM-dd text from toString becomes yyyy.MM.dd.
                date = hijriDay.toString().replace("-", ".");

                // A four-digit year gives exactly 10 characters, and the result is rearranged so
                // that 1441.09.10 reads 10.09.1441.
                if(date.length() == 10)
                    date = date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4);

            }

        } catch (Exception e) {

            // This also covers a null questionDate, which fails at length().
            date = "";
        }

        return date;
    }

    /**
     * Parses questionDate as yyyy-MM-dd'T'HH:mm:ssZ and prints HH:mm in the device's default zone,
     * so 2021-01-10T08:05:00+0000 shows as 08:05 on a UTC device.
     */
    public String getTime() {

        String fmDate = "";

        try {

            SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.US);

            // Only the parser gets UTC; a numeric offset in the text still takes precedence.
            formatLong.setTimeZone(TimeZone.getTimeZone("UTC"));


            fmDate = formatShort.format(formatLong.parse(questionDate));

        } catch (ParseException e) {

            try {
                // The fallback drops the first 11 characters, so 2021-01-10T08:05:00 without an
                // offset gives 08:05:00. Values of 11 characters or fewer return empty.
                if (questionDate.length() > 11)
                    fmDate = questionDate.substring(11);
            } catch (Exception ignored) {

            }

        } catch (Exception ignored) {

        }

        // Any other failure, including a null questionDate, leaves the empty string.
        return fmDate;

    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getQuestionDate() {
        return questionDate;
    }

    public void setQuestionDate(String questionDate) {
        this.questionDate = questionDate;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
