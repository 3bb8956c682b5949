/*
 * Holds the generic result of an API call as Gson reads it: code, messages, English and Arabic
 * descriptions, an API key, the user's profile, role flags and event participation flags. Missing
 * keys leave the initial defaults in place.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

public class ResponseResult {


    @SerializedName("messages")
    String messages = "";

    @SerializedName("code")
    String code = "";

    /**
     * The JSON key apiKey maps to api_key, whose accessors are getApi_key and setApi_key.
     */
    @SerializedName("apiKey")
    String api_key = "";

    @SerializedName("description")
    String description = "";

    /**
     * The Arabic counterpart of description, bound to its own key.
     */
    @SerializedName("descriptionAR")
    String descriptionAR = "";

    /**
     * Filled from the JSON key profile. It starts as an empty UserInformation, so the getter
     * returns an object when that key is absent, unless setUserInformation stored null.
     */
    @SerializedName("profile")
    UserInformation userInformation = new UserInformation();

    /**
     * The role flags are strings, while joined and checkedIn below are primitive booleans that
     * fall back to false when absent.
     */
    @SerializedName("isPresenter")
    String isPresenter = "";

    @SerializedName("isReporter")
    String isReporter = "";

    @SerializedName("joined")
    boolean joined = false;

    @SerializedName("checkedIn")
    boolean checkedIn = false;

    public String getDescriptionAR() {
        return descriptionAR;
    }

    public void setDescriptionAR(String descriptionAR) {
        this.descriptionAR = descriptionAR;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getIsReporter() {
        return isReporter;
    }

    public void setIsReporter(String isReporter) {
        this.isReporter = isReporter;
    }

    public String getIsPresenter() {
        return isPresenter;
    }

    public void setIsPresenter(String isPresenter) {
        this.isPresenter = isPresenter;
    }

    public UserInformation getUserInformation() {
        return userInformation;
    }

    public void setUserInformation(UserInformation userInformation) {
        this.userInformation = userInformation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }
}
