package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

/**
 * Holds one content item as Gson maps it from JSON. It is linked to an event, a user or a
 * presenter through id strings, and every String field starts empty. getContentUrl turns the
 * relative contentURL into an address under App.globalUrl(), and the other methods are plain
 * accessors.
 */
public class Content {

    @SerializedName("presenterContentId")
    String presenterContentId = "";

    /**
     * The null and blank tests on contentId and eventContentId only choose a branch, and every
     * branch builds the same string: base, slash, contentURL. The ids therefore never change the
     * result. contentURL itself is not checked, so an empty one gives the base URL ending in "/".
     * The null tests keep trim() from throwing when Gson has stored a JSON null in either id.
     */
    public String getContentUrl() {
        return (contentId != null && !contentId.trim().equals("")) ? (App.globalUrl() + "/" + contentURL) : (
                (eventContentId != null && !eventContentId.trim().equals("")) ? (App.globalUrl() + "/" + contentURL)
                        : (App.globalUrl() + "/" + contentURL));
    }

    @SerializedName("userId")
    String userId = "";

    @SerializedName("eventContentId")
    String eventContentId = "";

    @SerializedName("eventId")
    String eventId = "";

    @SerializedName("contentTypeEnumId")
    String contentTypeEnumId = "";

    @SerializedName("title")
    String title = "";

    @SerializedName("description")
    String description = "";

    @SerializedName("content")
    String content = "";

    /**
     * viewCount and downloadCount are kept as the Strings received, so they must be parsed before
     * any arithmetic.
     */
    @SerializedName("viewCount")
    String viewCount = "";

    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp = "";

    @SerializedName("downloadCount")
    String downloadCount = "";

    @SerializedName("contentId")
    String contentId = "";

    @SerializedName("contentURL")
    String contentURL = "";

    @SerializedName("disabled")
    String disabled = "";

    @SerializedName("position")
    String position = "";

    public String getPresenterContentId() {
        return presenterContentId;
    }

    public void setPresenterContentId(String presenterContentId) {
        this.presenterContentId = presenterContentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getEventContentId() {
        return eventContentId;
    }

    public void setEventContentId(String eventContentId) {
        this.eventContentId = eventContentId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getContentTypeEnumId() {
        return contentTypeEnumId;
    }

    public void setContentTypeEnumId(String contentTypeEnumId) {
        this.contentTypeEnumId = contentTypeEnumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

}
