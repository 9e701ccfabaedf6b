/*
 * Describes one score entry for a workout section. Gson fills the annotated fields from their JSON
 * keys, most of them upper-case, while the unannotated public fields are matched by their exact
 * Java names. Every value except isPrescribed is a String, including the time parts and the
 * as-prescribed flag.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Workout;

import com.google.gson.annotations.SerializedName;

public class Score {

    @SerializedName("CLASS_PRO_TRACK_ID")
    private String CLASS_PRO_TRACK_ID;
    @SerializedName("SCORE_ON_DESCRIPTION")
    private String SCORE_ON_DESCRIPTION;
    @SerializedName("SCORE_REPS_WEIGHT_SETS")
    private String SCORE_REPS_WEIGHT_SETS;
    @SerializedName("SCORE_BONUS_REPS")
    private String SCORE_BONUS_REPS;
    @SerializedName("SCORE_TIME")
    private String SCORE_TIME;
    /**
     * Lower-case key, unlike its neighbours; Gson matches keys case-sensitively, so the spelling
     * must stay as written.
     */
    @SerializedName("score_on_name")
    private String score_on_name;
    @SerializedName("SCORE_NOTES")
    private String SCORE_NOTES;
    /**
     * These public fields have no annotation, so Gson maps them by their exact names, leaves them
     * null when the reply omits them, and writes out whatever is set when the object is
     * serialized.
     */
    public String reps;
    public String sets;
    /**
     * Hours, minutes and seconds are held as three separate strings next to SCORE_TIME; this class
     * never combines or checks them.
     */
    public String hour;
    public String minute;
    public String second;
    @SerializedName("MOVEMENT_NAME")
    private String MOVEMENT_NAME;
    @SerializedName("AS_PRESCRIBED")
    private String AS_PRESCRIBED;
    /**
     * A boolean kept apart from the AS_PRESCRIBED string; nothing in this class keeps the two in
     * step.
     */
    public boolean isPrescribed;
    public String passFailValue;
    @SerializedName("class_detail_pro_id")
    private String class_detail_pro_id;
    @SerializedName("class_section_id")
    private String class_section_id;

    public String getClass_detail_pro_id() {
        return class_detail_pro_id;
    }

    public void setClass_detail_pro_id(String class_detail_pro_id) {
        this.class_detail_pro_id = class_detail_pro_id;
    }

    public String getClass_section_id() {
        return class_section_id;
    }

    public void setClass_section_id(String class_section_id) {
        this.class_section_id = class_section_id;
    }

    public String getCLASS_PRO_TRACK_ID() {
        return CLASS_PRO_TRACK_ID;
    }

    public void setCLASS_PRO_TRACK_ID(String CLASS_PRO_TRACK_ID) {
        this.CLASS_PRO_TRACK_ID = CLASS_PRO_TRACK_ID;
    }

    public String getSCORE_ON_DESCRIPTION() {
        return SCORE_ON_DESCRIPTION;
    }

    public void setSCORE_ON_DESCRIPTION(String SCORE_ON_DESCRIPTION) {
        this.SCORE_ON_DESCRIPTION = SCORE_ON_DESCRIPTION;
    }

    public String getSCORE_REPS_WEIGHT_SETS() {
        return SCORE_REPS_WEIGHT_SETS;
    }

    public void setSCORE_REPS_WEIGHT_SETS(String SCORE_REPS_WEIGHT_SETS) {
        this.SCORE_REPS_WEIGHT_SETS = SCORE_REPS_WEIGHT_SETS;
    }

    public String getSCORE_BONUS_REPS() {
        return SCORE_BONUS_REPS;
    }

    public void setSCORE_BONUS_REPS(String SCORE_BONUS_REPS) {
        this.SCORE_BONUS_REPS = SCORE_BONUS_REPS;
    }

    public String getSCORE_TIME() {
        return SCORE_TIME;
    }

    public void setSCORE_TIME(String SCORE_TIME) {
        this.SCORE_TIME = SCORE_TIME;
    }

    public String getScore_on_name() {
        return score_on_name;
    }

    public void setScore_on_name(String score_on_name) {
        this.score_on_name = score_on_name;
    }

    public String getSCORE_NOTES() {
        return SCORE_NOTES;
    }

    public void setSCORE_NOTES(String SCORE_NOTES) {
        this.SCORE_NOTES = SCORE_NOTES;
    }

    public String getMOVEMENT_NAME() {
        return MOVEMENT_NAME;
    }

    public void setMOVEMENT_NAME(String MOVEMENT_NAME) {
        this.MOVEMENT_NAME = MOVEMENT_NAME;
    }

    public void setAS_PRESCRIBED(String AS_PRESCRIBED) {
        this.AS_PRESCRIBED = AS_PRESCRIBED;
    }

    public String getAS_PRESCRIBED() {
        return AS_PRESCRIBED;
    }


}
