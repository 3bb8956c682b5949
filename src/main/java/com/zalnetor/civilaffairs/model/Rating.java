package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Gson model of one user's rating of an event: the rate (1 to 5), an optional comment and who
 * wrote it.
 */
public class Rating {

    @SerializedName("userFullName")
    String userFullName = "";

    @SerializedName("profileImageUrl")
    String profileImageUrl = "";

    @SerializedName("rate")
    float rate = 0;

    @SerializedName("body")
    String body = "";

    /**
     * Sent as yyyy-MM-dd'T'HH:mm:ssZ, for example 2026-12-17T10:00:00+0300.
     */
    @SerializedName("rateDate")
    String rateDate = "";

    public String getUserFullName() {
        return userFullName;
    }

    public String getPictureUrl() {
        return App.globalUrl() + "/" + profileImageUrl;
    }

    public float getRate() {
        return rate;
    }

    public String getBody() {
        return body;
    }

    /**
     * The date part of rateDate in the Islamic chronology (dd.MM.yyyy), a space, then its time as
     * HH:mm in the device's zone. A part that cannot be read is left out.
     */
    public String getDateTime() {
        String date = "";
        try {
            String day = rateDate.substring(0, 10);
            Chronology iso = ISOChronology.getInstanceUTC();
            Chronology hijri = IslamicChronology.getInstanceUTC();
            LocalDate local = new LocalDate(
                    Integer.parseInt(day.substring(0, 4)),
                    Integer.parseInt(day.substring(5, 7)),
                    Integer.parseInt(day.substring(8, 10)),
                    iso
            );
            local = new LocalDate(local.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);
            day = local.toString().replace("-", ".");
            if (day.length() == 10) {
                day = day.substring(8, 10) + "." + day.substring(5, 7) + "." + day.substring(0, 4);
            }
            date = day;
        } catch (Exception e) {
        }
        try {
            SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.US);
            String time = formatShort.format(formatLong.parse(rateDate));
            date = date.equals("") ? time : date + " " + time;
        } catch (Exception e) {
        }
        return date;
    }
}
