/*
 * Holds a presenter's profile as Gson reads it: contact details, social links, account ids and
 * several image fields. All of these are strings that start empty, so missing keys stay empty.
 * Apart from plain accessors, only getPictureUrl does work, building an address from
 * App.globalUrl() and presenterImageURL.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

public class Presenters {

    @SerializedName("mobileNumber")
    String mobileNumber = "";

    /**
     * The JSON key youTubeURL binds to youTubeUrl; facebookURL and twitterURL get the same change
     * in capitals. Renaming these fields therefore needs the annotations kept.
     */
    @SerializedName("youTubeURL")
    String youTubeUrl = "";

    @SerializedName("jobTitle")
    String jobTitle = "";

    @SerializedName("emailAddress")
    String emailAddress = "";

    /**
     * avatarPicture, avatarImage, avatarImageURL, profilePicture and presenterImage each bind to
     * their own key, and none of them feeds getPictureUrl.
     */
    @SerializedName("avatarPicture")
    String avatarPicture = "";

    @SerializedName("facebookURL")
    String facebookUrl = "";

    /**
     * Kept as text rather than a boolean, so callers compare its string value.
     */
    @SerializedName("disabled")
    String disabled = "";

    /**
     * The raw string from the JSON; no method here parses it.
     */
    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp = "";

    @SerializedName("userFullName")
    String userFullName = "";

    @SerializedName("username")
    String username = "";

    @SerializedName("resume")
    String resume = "";

    @SerializedName("presenterId")
    String presenterId = "";

    @SerializedName("profilePicture")
    String profilePicture = "";

    @SerializedName("twitterURL")
    String twitterUrl = "";

    @SerializedName("userId")
    String userId = "";

    /**
     * Stored and returned exactly as given, with no formatting or checks.
     */
    @SerializedName("nationalId")
    String nationalId = "";

    @SerializedName("presenterImage")
    String presenterImage = "";

    /**
     * The only image field that getPictureUrl reads.
     */
    @SerializedName("presenterImageURL")
    String presenterImageURL = "";

    @SerializedName("avatarImage")
    String avatarImage = "";

    @SerializedName("avatarImageURL")
    String avatarImageURL = "";

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public String getPresenterImage() {
        return presenterImage;
    }

    public void setPresenterImage(String presenterImage) {
        this.presenterImage = presenterImage;
    }

    public String getPresenterImageURL() {
        return presenterImageURL;
    }

    public void setPresenterImageURL(String presenterImageURL) {
        this.presenterImageURL = presenterImageURL;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public String getAvatarImageURL() {
        return avatarImageURL;
    }

    public void setAvatarImageURL(String avatarImageURL) {
        this.avatarImageURL = avatarImageURL;
    }

    /**
     * Appends presenterImageURL after App.globalUrl() and a slash. An empty presenterImageURL
     * gives a string ending in that slash.
     */
    public String getPictureUrl(){
        return App.globalUrl() + "/" + presenterImageURL;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getYouTubeUrl() {
        return youTubeUrl;
    }

    public void setYouTubeUrl(String youTubeUrl) {
        this.youTubeUrl = youTubeUrl;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAvatarPicture() {
        return avatarPicture;
    }

    public void setAvatarPicture(String avatarPicture) {
        this.avatarPicture = avatarPicture;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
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

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public String getPresenterId() {
        return presenterId;
    }

    public void setPresenterId(String presenterId) {
        this.presenterId = presenterId;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }
}
