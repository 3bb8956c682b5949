package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an event category, as listed by Event/Categories/List. categoryId is the value
 * events carry in their own categoryId, and the one EventsFragment's selval filter compares.
 */
public class Category {

    @SerializedName("categoryId")
    String categoryId = "";

    @SerializedName("categoryName")
    String categoryName = "";

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
