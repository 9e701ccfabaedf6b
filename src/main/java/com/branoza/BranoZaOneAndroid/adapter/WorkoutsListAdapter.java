/*
 * Shows workout Sections as WorkoutListCellView rows, giving each new cell the
 * WorkoutsParallaxFragment and each bind the section, the date string fixed at construction and a
 * workout item fetched from the fragment.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Workouts.WorkoutsParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.view.cellview.WorkoutListCellView;

public class WorkoutsListAdapter extends BaseAdapter<Section> {

    private WorkoutsParallaxFragment workoutsParallaxFragment;
    private String date = "";

    public WorkoutsListAdapter(Context context, WorkoutsParallaxFragment workoutsParallaxFragment, String date) {
        super(context);
        this.workoutsParallaxFragment = workoutsParallaxFragment;
        this.date = date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkoutListCellView cell;
        if (convertView instanceof WorkoutListCellView) {
            cell = (WorkoutListCellView) convertView;
        } else {
            cell = new WorkoutListCellView(context, workoutsParallaxFragment);
        }

        // getWorkoutItemByIndex(0) is asked again on every bind, so each row receives the
        // fragment's item at index 0 as it stands at that moment.
        cell.displayWorkouts(getItem(position), date, workoutsParallaxFragment.getWorkoutItemByIndex(0));

        return cell;
    }
}
