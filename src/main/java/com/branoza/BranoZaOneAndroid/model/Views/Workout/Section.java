/*
 * Models one workout section as Gson reads it: title, two description and notes pairs, scoring
 * labels, an optional cover image and top video, and score data. A section carries both a single
 * Score and a list of Scores under separate JSON keys, and either is null when its key is absent.
 * The getters and setters only pass values through.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Workout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Section {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Has no annotation, so Gson looks for the key isFirstItem and leaves it false when missing;
     * setFirstItem sets it directly.
     */
    private boolean isFirstItem;
    @SerializedName("notes")
    private String notes;
    @SerializedName("description2")
    private String description2;
    @SerializedName("notes2")
    private String notes2;
    @SerializedName("score_on_name")
    private String score_on_name;
    /**
     * Upper-case key while score_on_name above is lower-case; Gson matches keys case-sensitively,
     * so both spellings must stay as written.
     */
    @SerializedName("SCORE_ON_DESCRIPTION")
    private String SCORE_ON_DESCRIPTION;
    /**
     * The "score" key holds one object and "scores" below holds an array; code reading a section
     * must check which one is filled.
     */
    @SerializedName("score")
    private Score score;
    @SerializedName("scores")
    private List<Score> scores;
    /**
     * Read from the lower-case key image_cover, which differs from the IMAGE_COVER key used by
     * SeriesItem.
     */
    @SerializedName("image_cover")
    private String imageCover;
    @SerializedName("top_video_desc")
    private String topVideoDesc;
    @SerializedName("top_video_url")
    private String topVideoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getNotes2() {
        return notes2;
    }

    public void setNotes2(String notes2) {
        this.notes2 = notes2;
    }

    public String getScore_on_name() {
        return score_on_name;
    }

    public void setScore_on_name(String score_on_name) {
        this.score_on_name = score_on_name;
    }

    public String getSCORE_ON_DESCRIPTION() {
        return SCORE_ON_DESCRIPTION;
    }

    public void setSCORE_ON_DESCRIPTION(String SCORE_ON_DESCRIPTION) {
        this.SCORE_ON_DESCRIPTION = SCORE_ON_DESCRIPTION;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public List<Score> getScores() {
        return scores;
    }

    public void setScores(List<Score> scores) {
        this.scores = scores;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public void setImageCover(String imageCover) {
        this.imageCover = imageCover;
    }

    public String getImageCover() {
        return imageCover;
    }

    public void setTopVideoDesc(String topVideoDesc) {
        this.topVideoDesc = topVideoDesc;
    }

    public String getTopVideoDesc() {
        return topVideoDesc;
    }

    public void setTopVideoUrl(String topVideoUrl) {
        this.topVideoUrl = topVideoUrl;
    }

    public String getTopVideoUrl() {
        return topVideoUrl;
    }
}
