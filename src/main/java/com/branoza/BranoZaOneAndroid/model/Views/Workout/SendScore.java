/*
 * Holds the body of a score submission for Gson: two lists of ids, workout identifiers as strings,
 * and the score data as a raw JsonArray. Keeping data_workout as a JsonArray lets callers build
 * each element by hand rather than through a typed class.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Workout;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SendScore {

    /**
     * Under Gson's default settings a null list is left out of the JSON rather than sent as null.
     */
    @SerializedName("id_submit")
    private ArrayList<String> id_submit;
    @SerializedName("id_submit2")
    private ArrayList<String> id_submit2;
    @SerializedName("workout")
    private String workout;
    @SerializedName("mid_workout")
    private String mid_workout;
    /**
     * The key spelling workout_iddd is what gets written out; changing the annotation value
     * changes the field name in the JSON.
     */
    @SerializedName("workout_iddd")
    private String workout_iddd;
    @SerializedName("data_workout")
    private JsonArray data_workout;

    public ArrayList<String> getId_submit() {
        return id_submit;
    }

    public void setId_submit(ArrayList<String> id_submit) {
        this.id_submit = id_submit;
    }

    public ArrayList<String> getId_submit2() {
        return id_submit2;
    }

    public void setId_submit2(ArrayList<String> id_submit2) {
        this.id_submit2 = id_submit2;
    }

    public String getWorkout() {
        return workout;
    }

    public void setWorkout(String workout) {
        this.workout = workout;
    }

    public String getMid_workout() {
        return mid_workout;
    }

    public void setMid_workout(String mid_workout) {
        this.mid_workout = mid_workout;
    }

    public String getWorkout_iddd() {
        return workout_iddd;
    }

    public void setWorkout_iddd(String workout_iddd) {
        this.workout_iddd = workout_iddd;
    }

    public JsonArray getData_workout() {
        return data_workout;
    }

    public void setData_workout(JsonArray data_workout) {
        this.data_workout = data_workout;
    }
}
