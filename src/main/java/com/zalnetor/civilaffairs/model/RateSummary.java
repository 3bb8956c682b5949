package com.zalnetor.civilaffairs.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an event's rating summary: the average rate, the number of ratings and the number
 * of ratings per star. Primitive fields stay 0 when a key is absent.
 */
public class RateSummary {

    @SerializedName("average")
    float average = 0;

    @SerializedName("total")
    int total = 0;

    @SerializedName("oneStar")
    int oneStar = 0;

    @SerializedName("twoStars")
    int twoStars = 0;

    @SerializedName("threeStars")
    int threeStars = 0;

    @SerializedName("fourStars")
    int fourStars = 0;

    @SerializedName("fiveStars")
    int fiveStars = 0;

    public float getAverage() {
        return average;
    }

    public int getTotal() {
        return total;
    }

    public int getOneStar() {
        return oneStar;
    }

    public int getTwoStars() {
        return twoStars;
    }

    public int getThreeStars() {
        return threeStars;
    }

    public int getFourStars() {
        return fourStars;
    }

    public int getFiveStars() {
        return fiveStars;
    }
}
