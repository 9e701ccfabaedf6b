/*
 * Wraps a list of WorkoutItem entries; with no @SerializedName, Gson's default naming reads it
 * from the key workouts.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Workout;

import java.util.ArrayList;

public class Classes {
    private ArrayList<WorkoutItem> workouts;

    public ArrayList<WorkoutItem> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(ArrayList<WorkoutItem> workouts) {
        this.workouts = workouts;
    }
}
