package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one question asked at an event: the asker's name, picture, text and date
 * (Answer), with the question's id and the event's id, title and subtitle. String fields default
 * to "".
 */
public class Questions extends Answer {

    @SerializedName("questionId")
    String questionId = "";

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("eventTitle")
    String eventTitle = "";

    @SerializedName("subtitle")
    String subtitle = "";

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

    /**
     * Relative path of the asker's picture; getPictureUrl joins it to the base URL with "/".
     */
    public String getProfilePicture() {
        return profileImage;
    }
}
