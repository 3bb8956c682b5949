/*
 * Holds one event gallery image as Gson maps it. The imageURL key fills the relative picture path,
 * and getPictureUrl joins that path to App.globalUrl() with a slash.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetor.civilaffairs.App;

public class Gallery {

    @SerializedName("galleryId")
    String galleryId = "";

    @SerializedName("eventId")
    String eventId = "";

    /**
     * getPicture returns this relative value as stored. getPictureUrl returns the full address,
     * which ends in "/" when the value is empty.
     */
    @SerializedName("imageURL")
    String picture = "";

    @SerializedName("lastUpdatedStamp")
    String lastUpdatedStamp = "";

    public String getPictureUrl() {
        return App.globalUrl() + "/" + picture;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(String lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

}
