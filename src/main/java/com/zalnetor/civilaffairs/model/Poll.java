/*
 * Holds one poll as Gson reads it: ids, question text, start and end dates and the vote total kept
 * as strings exactly as received, plus a showResult flag and a list of Choices. Field initializers
 * give empty defaults that stay in place when keys are missing.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Poll {

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("endDate")
    String endDate = "";

    /**
     * The vote total stays text, so a caller must parse it before doing any arithmetic.
     */
    @SerializedName("totalVotes")
    String totalVotes = "";

    @SerializedName("pollId")
    String pollId = "";

    @SerializedName("questionBody")
    String questionBody = "";

    @SerializedName("startDate")
    String startDate = "";

    /**
     * A boxed Boolean that starts as false; setShowResult also accepts null.
     */
    @SerializedName("showResult")
    Boolean showResult = false;

    /**
     * getChoices returns this list itself, so edits made through it change the poll.
     */
    @SerializedName("choices")
    ArrayList<Choices> choices = new ArrayList<>();

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }

    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public void setQuestionBody(String questionBody) {
        this.questionBody = questionBody;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Boolean getShowResult() {
        return showResult;
    }

    public void setShowResult(Boolean showResult) {
        this.showResult = showResult;
    }

    public ArrayList<Choices> getChoices() {
        return choices;
    }

    public void setChoices(ArrayList<Choices> choices) {
        this.choices = choices;
    }
}
