/*
 * Holds one attachment record that Gson maps from JSON. Each @SerializedName key fills a String
 * field that stays empty when the key is absent, and the accessors only read and write these
 * fields.
 */
package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

public class Attachment {
    @SerializedName("extension")
    String extension = "";

    /**
     * Returned exactly as stored. Unlike the picture getters in the other model classes, nothing
     * here prefixes it with App.globalUrl().
     */
    @SerializedName("attachmentURL")
    String attachmentURL = "";

    @SerializedName("messageId")
    String messageId = "";


    @SerializedName("attachmentName")
    String attachmentName = "";


    @SerializedName("attachmentId")
    String attachmentId = "";

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getAttachmentURL() {
        return attachmentURL;
    }

    public void setAttachmentURL(String attachmentURL) {
        this.attachmentURL = attachmentURL;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
