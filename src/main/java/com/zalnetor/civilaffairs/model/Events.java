/*
 * Holds one event as Gson reads it from JSON, covering location, media paths, schedule, category
 * and two streaming fields. String fields start empty and isPast starts false. getSketchUrl and
 * getPictureUrl prefix the relative sketch and cover paths with App.globalUrl(). getHijriDate
 * shows the date part of endDate in the Islamic calendar, and getDateInterval builds a start-end
 * time range. The two date getters catch their own exceptions and fall back to "" or to raw
 * substrings, so bad input gives text, not a crash.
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

public class Events {

    /**
     * The coordinates stay Strings as received and must be parsed before being used as numbers.
     */
    @SerializedName("longitude")
    String longitude = "";

    @SerializedName("latitude")
    String latitude = "";

    @SerializedName("address")
    String address = "";

    /**
     * The JSON key coverImageURL fills coverPicture, which holds a relative path. getCoverPicture
     * returns that path as is, and getPictureUrl returns it joined to the base URL.
     */
    @SerializedName("coverImageURL")
    String coverPicture = "";

    @SerializedName("disabled")
    String disabled = "";

    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp = "";

    /**
     * sketchURL works the same way: getSketch returns the raw path and getSketchUrl the joined
     * one.
     */
    @SerializedName("sketchURL")
    String sketch = "";

    @SerializedName("seats")
    String seats = "";

    @SerializedName("qrCode")
    String qrCode = "";

    @SerializedName("description")
    String description = "";

    @SerializedName("endDate")
    String endDate = "";

    @SerializedName("startDate")
    String startDate = "";

    @SerializedName("subtitle")
    String subtitle = "";

    @SerializedName("title")
    String title = "";

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("categoryId")
    String categoryId = "";

    @SerializedName("categoryName")
    String categoryName = "";

    /**
     * A primitive, so a missing or null isPast key leaves it false.
     */
    @SerializedName("isPast")
    boolean isPast = false;

    @SerializedName("liveStreaming1")
    String liveStreaming1 = "";

    @SerializedName("liveStreaming2")
    String liveStreaming2 = "";

    public String getLiveStreaming1() {
        return liveStreaming1;
    }

    public void setLiveStreaming1(String liveStreaming1) {
        this.liveStreaming1 = liveStreaming1;
    }

    public String getLiveStreaming2() {
        return liveStreaming2;
    }

    public void setLiveStreaming2(String liveStreaming2) {
        this.liveStreaming2 = liveStreaming2;
    }

    public boolean isPast() {
        return isPast;
    }

    public void setPast(boolean past) {
        isPast = past;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Both URL getters join with a single slash, so an empty path gives the base URL ending in
     * "/".
     */
    public String getSketchUrl() {
        return App.globalUrl() + "/" + sketch;
    }

    public String getPictureUrl() {
        return App.globalUrl() + "/" + coverPicture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Converts endDate, not startDate, using the same steps as Answer.getHijriDate. The first 10
     * characters are read as year, month and day by position, moved through UTC into the Islamic
     * chronology, and reordered to dd.MM.yyyy. A null, short or unparsable endDate gives "".
     */
    public String getHijriDate() {
        String date = "";
        try {
            date = "";
            if (endDate.length() > 10) {
                date = endDate.substring(0, 10);
            } else if (endDate.length() == 10) {
                date = endDate;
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
                // The start of day is taken in UTC, as both chronologies are, so the device's
                // time zone cannot shift the day.
                day = new LocalDate(day.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri);
                // toString gives yyyy-MM-dd, e.g. 1446-02-10, which becomes 1446.02.10 here and
                // 10.02.1446 after the reorder.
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
     * Both timestamps must match yyyy-MM-dd'T'HH:mm:ssZ with a numeric offset. Each is shown as
     * HH:mm in the JVM's default zone, because only formatLong has a zone set, and the two are
     * joined with a dash.
     */
    public String getDateInterval() {
        String fmDate = "";
        try {
            SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.US);
            formatLong.setTimeZone(TimeZone.getTimeZone("UTC"));


            // If either parse fails, control jumps to the fallback. A valid startDate with a bad
            // endDate therefore still ends up with the substring form for both.
            fmDate =
                    formatShort.format(formatLong.parse(startDate))
                            + "-" +
                            formatShort.format(formatLong.parse(endDate));
        } catch (ParseException e) {
            // The fallback keeps each string from index 11 on, so "yyyy-MM-dd 09:00" and
            // "yyyy-MM-dd 11:30" give "09:00-11:30". If either string has 11 characters or fewer,
            // the result stays "".
            try {
                if (startDate.length() > 11 && endDate.length() > 11)
                    fmDate = startDate.substring(11) + "-" + endDate.substring(11);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }
        // A null startDate or endDate throws a NullPointerException in parse, which the last catch
        // turns into "".
        return fmDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
