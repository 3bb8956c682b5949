/*
 * Describes one option of a poll as Gson reads it, linked to its poll by pollId. The vote count
 * and voting average arrive as Strings and are not converted.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

public class Choices {

    /**
     * The JSON key is choiceId, while the field and its accessors spell it choiceid. Because of
     * the annotation, renaming the field does not affect the payload.
     */
    @SerializedName("choiceId")
    String choiceid = "";

    @SerializedName("choiceBody")
    String choiceBody = "";

    @SerializedName("numberOfVotes")
    String numberOfVotes = "";

    @SerializedName("votingAverage")
    String votingAverage = "";

    @SerializedName("pollId")
    String pollId = "";

    /**
     * A boxed Boolean that defaults to false. setSelected stores whatever it is given, so null is
     * possible, and callers that unbox it must allow for that.
     */
    @SerializedName("isSelected")
    Boolean isSelected = false;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getChoiceid() {
        return choiceid;
    }

    public void setChoiceid(String choiceid) {
        this.choiceid = choiceid;
    }

    public String getChoiceBody() {
        return choiceBody;
    }

    public void setChoiceBody(String choiceBody) {
        this.choiceBody = choiceBody;
    }

    public String getNumberOfVotes() {
        return numberOfVotes;
    }

    public void setNumberOfVotes(String numberOfVotes) {
        this.numberOfVotes = numberOfVotes;
    }

    public String getVotingAverage() {
        return votingAverage;
    }

    public void setVotingAverage(String votingAverage) {
        this.votingAverage = votingAverage;
    }

    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }
}
