/*
 * A mutable holder for one result row, with setters for every field and getters for most. mid and
 * gender can be set but are read back only through toString, and place not even there. Every
 * value, scores and rank included, is kept as a String exactly as set, so no number parsing
 * happens here and unset fields stay null.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Leaderboard;

/**
 * One member's score in a leaderboard section.
 */
public class ResultsLeaderboard {
    private String mid;
    private String first_name;
    private String last_name;
    private String place;
    private String gender;
    private String title;
    private String score_reps_weight_sets;
    private String score_bonus_reps;
    private String score_time;
    /**
     * uuid has a getter but is absent from toString, so two rows that differ only in uuid print
     * alike.
     */
    private String uuid;
    private String class_score_type_id;
    /**
     * This is a String, not a boolean, so whatever text the source gives is kept as it is, for
     * example "1" or "true".
     */
    private String as_prescribed;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore_reps_weight_sets() {
        return score_reps_weight_sets;
    }

    public void setScore_reps_weight_sets(String score_reps_weight_sets) {
        this.score_reps_weight_sets = score_reps_weight_sets;
    }

    public String getScore_bonus_reps() {
        return score_bonus_reps;
    }

    public void setScore_bonus_reps(String score_bonus_reps) {
        this.score_bonus_reps = score_bonus_reps;
    }

    public String getScore_time() {
        return score_time;
    }

    public void setScore_time(String score_time) {
        this.score_time = score_time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getClass_score_type_id() {
        return class_score_type_id;
    }

    public void setClass_score_type_id(String class_score_type_id) {
        this.class_score_type_id = class_score_type_id;
    }

    public String getAs_prescribed() {
        return as_prescribed;
    }

    public void setAs_prescribed(String as_prescribed) {
        this.as_prescribed = as_prescribed;
    }

    @Override
    public String toString() {
        // Lists ten fields and leaves out place and uuid. Null fields print as null: with only mid
        // "7" and first_name "A" set, the text begins ResultsLeaderboard{mid=7, first_name=A,
        // last_name=null, title=null.
        return "ResultsLeaderboard{" + "mid=" + mid + ", first_name=" + first_name + ", last_name=" + last_name
                + ", title=" + title + ", gender=" + gender + ", class_score_type_id=" + class_score_type_id
                + ", score_reps_weight_sets=" + score_reps_weight_sets + ", score_bonus_reps=" + score_bonus_reps
                + ", score_time=" + score_time + ", as_prescribed=" + as_prescribed + "}";
    }
}
