/*
 * Gson fills the private fields by reflection from the JSON keys named in @SerializedName. With no
 * setters, the object is read-only after decoding, and a key missing from the reply leaves its
 * field null.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Classes;

import com.google.gson.annotations.SerializedName;

/**
 * One class as returned by the server: start_date yyyy-MM-dd, times HH:mm:ss, and url
 * javascript:add_class('<class detail id>');
 */
public class ClassItem {
    @SerializedName("start_date")
    private String startDate;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("title")
    private String title;

    /**
     * Not a fetchable address; the class detail id sits inside the quotes.
     */
    @SerializedName("url")
    private String url;

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
