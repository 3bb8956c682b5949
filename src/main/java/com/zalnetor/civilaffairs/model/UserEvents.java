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
 * Gson model of an event seen from one user: the event's own fields (the same keys as Events),
 * the user's check-in and check-out dates (tickets, past events) and a question count (the
 * question screens). Several screens also put an empty instance in their lists as the "load more"
 * row. String fields default to "".
 */
public class UserEvents {

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("title")
    String title = "";

    @SerializedName("subtitle")
    String subtitle = "";

    @SerializedName("description")
    String description = "";

    @SerializedName("address")
    String address = "";

    @SerializedName("latitude")
    String latitude = "";

    @SerializedName("longitude")
    String longitude = "";

    @SerializedName("coverImageURL")
    String coverPicture = "";

    @SerializedName("sketchURL")
    String sketch = "";

    @SerializedName("seats")
    String seats = "";

    @SerializedName("qrCode")
    String qrCode = "";

    @SerializedName("disabled")
    String disabled = "";

    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp = "";

    @SerializedName("startDate")
    String startDate = "";

    @SerializedName("endDate")
    String endDate = "";

    @SerializedName("liveStreaming1")
    String liveStreaming1 = "";

    @SerializedName("liveStreaming2")
    String liveStreaming2 = "";

    /**
     * "" until the user has checked in, or out.
     */
    @SerializedName("checkInDate")
    String checkInDate = "";

    @SerializedName("checkOutDate")
    String checkOutDate = "";

    @SerializedName("questionCount")
    String questionCount = "";

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public String getPictureUrl() {
        return App.globalUrl() + "/" + coverPicture;
    }

    public String getSketch() {
        return sketch;
    }

    public String getSketchUrl() {
        return App.globalUrl() + "/" + sketch;
    }

    public String getSeats() {
        return seats;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getDisabled() {
        return disabled;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLiveStreaming1() {
        return liveStreaming1;
    }

    public String getLiveStreaming2() {
        return liveStreaming2;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    /**
     * Converts the date part of endDate to the Islamic chronology as dd.MM.yyyy, like
     * Events.getGregorianTime. Returns "" if endDate is shorter than 10 characters or any step
     * throws.
     */
    public String getGregorianTime() {
        String date = "";
        try {
            if (endDate.length() >= 10) {
                date = endDate.substring(0, 10);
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
     * Builds "HH:mm-HH:mm" from startDate and endDate in the device's zone, like
     * Events.getDateInterval. Returns "" if either date cannot be read.
     */
    public String getDateInterval() {
        String fmDate = "";
        try {
            SimpleDateFormat formatLong = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            SimpleDateFormat formatShort = new SimpleDateFormat("HH:mm", Locale.US);
            fmDate = formatShort.format(formatLong.parse(startDate))
                    + "-" + formatShort.format(formatLong.parse(endDate));
        } catch (Exception e) {
        }
        return fmDate;
    }
}
