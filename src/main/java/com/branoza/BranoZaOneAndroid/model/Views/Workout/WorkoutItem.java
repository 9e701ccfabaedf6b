package com.branoza.BranoZaOneAndroid.model.Views.Workout;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One workout (program track) of a day as returned by the server, with its sections.
 */
public class WorkoutItem {
    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("CLASSIFICATION_ID")
    private int CLASSIFICATION_ID;

    @SerializedName("section")
    private ArrayList<Section> section;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCLASSIFICATION_ID() {
        return CLASSIFICATION_ID;
    }

    public ArrayList<Section> getSection() {
        return section;
    }
}
