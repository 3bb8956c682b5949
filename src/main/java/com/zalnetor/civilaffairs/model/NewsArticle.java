package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

import org.joda.time.Chronology;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Gson model of one news article. String fields default to "", so getters return "" rather than
 * null when a key is absent.
 */
public class NewsArticle {

    @SerializedName("title")
    String title = "";

    @SerializedName("body")
    String body = "";

    /**
     * Relative path; getPictureUrl joins it to the base URL with "/".
     */
    @SerializedName("coverImageURL")
    String coverImageURL = "";

    /**
     * Sent as yyyy-MM-dd'T'HH:mm:ssZ, for example 2026-12-17T10:00:00+0300.
     */
    @SerializedName("publishDate")
    String publishDate = "";

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getPictureUrl() {
        return App.globalUrl() + "/" + coverImageURL;
    }

    /**
     * Converts the date part of publishDate to the Islamic chronology, formatted as dd.MM.yyyy.
     * Returns "" if publishDate is shorter than 10 characters or any step throws.
     */
    public String getHijriDate() {
        String date = "";
        try {
            if (publishDate.length() >= 10) {
                date = publishDate.substring(0, 10);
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
                day = new LocalDate(day.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);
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
}
