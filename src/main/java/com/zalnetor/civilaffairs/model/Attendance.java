/*
 * Carries one attendance record read by Gson, tying a user to an event with join, check-in and
 * check-out times and two counters. Each date is kept as a raw String and never parsed here, and
 * each accessor only reads or writes its own field.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

public class Attendance {
    @SerializedName("attendanceId")
    String attendanceId = "";

    @SerializedName("joinDate")
    String joinDate = "";

    @SerializedName("checkOutDate")
    String checkOutDate = "";

    @SerializedName("userId")
    String userId = "";

    /**
     * The check-in and check-out times and lastUpdatedStamp are copied verbatim from the payload,
     * so callers must do any parsing or formatting themselves.
     */
    @SerializedName("checkInDate")
    String checkInDate = "";

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp = "";

    /**
     * count and inviteeCount are primitives. A missing key leaves them at 0, and Gson skips a JSON
     * null for a primitive field, so null cannot reach them.
     */
    @SerializedName("count")
    int count = 0;

    @SerializedName("inviteeCount")
    int inviteeCount = 0;

    public int getInviteeCount() {
        return inviteeCount;
    }

    public void setInviteeCount(int inviteeCount) {
        this.inviteeCount = inviteeCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }
}
