/*
 * Holds one series entry as Gson reads it from JSON, each public field bound to the key named in
 * its @SerializedName annotation. The entry carries title, description, schedule strings, colour,
 * cover image, two class fields and a list of workout Section objects.
 */
package com.branoza.BranoZaOneAndroid.model.Series;

import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeriesItem {
    @SerializedName("ID")
    public int id;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("DESCRIPTION")
    public String description;
    @SerializedName("ALLDAY")
    public boolean allDay;
    @SerializedName("backgroundColor")
    public String backgroundColor;
    @SerializedName("IMAGE_COVER")
    public String image_cover;
    @SerializedName("START")
    public String start;
    @SerializedName("END")
    public String end;
    /**
     * The JSON key is the singular "section" but must hold an array, since Gson fills a List here;
     * it stays null when the key is absent.
     */
    @SerializedName("section")
    public List<Section> sections;
    @SerializedName("CLASS_SCORE_TYPE_ID")
    public String CLASS_SCORE_TYPE_ID;
    @SerializedName("CLASS_DATE")
    public String CLASS_DATE;
}
