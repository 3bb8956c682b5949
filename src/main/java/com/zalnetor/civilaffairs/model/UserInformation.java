/*
 * Holds one user's account record as a plain data carrier that Gson fills from, or writes to, JSON
 * by matching each field to the key named in its SerializedName annotation. Every field is a
 * String that starts as the empty string, and each has a getter and a setter that read or assign
 * it directly, with no checks or conversion. Dates, counts and yes/no values therefore arrive as
 * text, and callers parse them as needed. Two fields have Java names that differ from their JSON
 * keys, so Java code uses the accessor names while the wire format keeps the annotated keys.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

/**
 * Relies on the implicit no-argument constructor, so Gson runs the field initializers before
 * copying JSON values in. A key that is missing from the input leaves its field at the empty
 * string rather than null.
 */
public class UserInformation {
    /**
     * Fields are package-private, so classes in this package can bypass the accessors. Gson reads
     * and writes the fields directly by reflection either way.
     */
    @SerializedName("resetPassword")
    String resetPassword="";

    @SerializedName("passwordHint")
    String passwordHint="";

    @SerializedName("jobTitle")
    String jobTitle="";


    @SerializedName("locale")
    String locale="";

    @SerializedName("userGroupId")
    String userGroupId="";

    @SerializedName("disabledDateTime")
    String disabledDateTime="";

    /**
     * Kept as raw text, exactly as the JSON supplies it. No mapping to boolean happens here, so
     * any comparison must match the exact string.
     */
    @SerializedName("hasLoggedOut")
    String hasLoggedOut="";

    @SerializedName("notifications")
    String notifications="";

    @SerializedName("emailAddress")
    String emailAddress="";

    @SerializedName("username")
    String username="";

    @SerializedName("passwordSalt")
    String passwordSalt="";

    @SerializedName("passwordSetDate")
    String passwordSetDate="";

    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp="";

    @SerializedName("userFullName")
    String userFullName="";

    @SerializedName("mobileNumber")
    String mobileNumber="";


    /**
     * A count held as text. A caller needing a number must parse it, and the empty default left by
     * a missing key would make Integer.parseInt throw NumberFormatException.
     */
    @SerializedName("successiveFailedLogins")
    String successiveFailedLogins="";

    @SerializedName("timeZone")
    String timeZone="";

    @SerializedName("userId")
    String userId="";

    @SerializedName("disabled")
    String disabled="";

    @SerializedName("passwordHashType")
    String passwordHashType="";

    @SerializedName("currentPassword")
    String currentPassword="";

    /**
     * The JSON key "profileImageUrl" is read into profilePicture, and serialization writes the
     * value back under "profileImageUrl".
     */
    @SerializedName("profileImageUrl")
    String profilePicture="";

    @SerializedName("currencyUomId")
    String currencyUomId="";

    @SerializedName("externalUserId")
    String externalUserId="";

    /**
     * Likewise, the JSON key "nationalId" maps to idNum and is reached through getIdNum and
     * setIdNum.
     */
    @SerializedName("nationalId")
    String idNum="";

    @SerializedName("requirePasswordChange")
    String requirePasswordChange="";


    /**
     * Accessors return the stored reference as is. If the JSON holds an explicit null for a key,
     * Gson replaces the empty default with null, so results can be null.
     */
    public String getResetPassword() {
        return resetPassword;
    }

    /**
     * Setters accept any value, including null or empty, and overwrite the field without
     * validation.
     */
    public void setResetPassword(String resetPassword) {
        this.resetPassword = resetPassword;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public String getDisabledDateTime() {
        return disabledDateTime;
    }

    public void setDisabledDateTime(String disabledDateTime) {
        this.disabledDateTime = disabledDateTime;
    }

    public String getHasLoggedOut() {
        return hasLoggedOut;
    }

    public void setHasLoggedOut(String hasLoggedOut) {
        this.hasLoggedOut = hasLoggedOut;
    }

    public String getNotifications() {
        return notifications;
    }

    public void setNotifications(String notifications) {
        this.notifications = notifications;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswordSalt() {
        return passwordSalt;
    }

    public void setPasswordSalt(String passwordSalt) {
        this.passwordSalt = passwordSalt;
    }

    public String getPasswordSetDate() {
        return passwordSetDate;
    }

    public void setPasswordSetDate(String passwordSetDate) {
        this.passwordSetDate = passwordSetDate;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getSuccessiveFailedLogins() {
        return successiveFailedLogins;
    }

    public void setSuccessiveFailedLogins(String successiveFailedLogins) {
        this.successiveFailedLogins = successiveFailedLogins;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getPasswordHashType() {
        return passwordHashType;
    }

    public void setPasswordHashType(String passwordHashType) {
        this.passwordHashType = passwordHashType;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCurrencyUomId() {
        return currencyUomId;
    }

    public void setCurrencyUomId(String currencyUomId) {
        this.currencyUomId = currencyUomId;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    /**
     * Returns whatever arrived under the "nationalId" key, or the empty string if that key was
     * absent.
     */
    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getRequirePasswordChange() {
        return requirePasswordChange;
    }

    public void setRequirePasswordChange(String requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }
}
