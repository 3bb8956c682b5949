package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an event seen from one user: the event's own fields (Events), the user's check-in
 * and check-out dates (tickets, past events) and a question count (the question screens). Several
 * screens also put an empty instance in their lists as the "load more" row. String fields default
 * to "".
 */
public class UserEvents extends Events {

    /**
     * "" until the user has checked in, or out.
     */
    @SerializedName("checkInDate")
    String checkInDate = "";

    @SerializedName("checkOutDate")
    String checkOutDate = "";

    @SerializedName("questionCount")
    String questionCount = "";

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getQuestionCount() {
        return questionCount;
    }
}
