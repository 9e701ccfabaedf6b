/*
 * Feeds a list of strings to a spinner, drawing the closed spinner with the header layout and each
 * open dropdown row with the item layout. Both views look up the same sectionTextView id, so both
 * layouts must contain it. Item ids are simply the positions.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;

import java.util.List;

public class LeaderboardSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private Context context;
    /**
     * Stored by reference, so edits to the caller's list show after notifyDataSetChanged; a null
     * list makes getCount throw.
     */
    private List<String> leaderboardSpinners;

    public LeaderboardSpinnerAdapter(Context context, List<String> leaderboardSpinners) {
        this.context = context;
        this.leaderboardSpinners = leaderboardSpinners;
    }

    @Override
    public int getCount() {
        return leaderboardSpinners.size();
    }

    @Override
    public String getItem(int position) {
        return leaderboardSpinners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh view on every call and ignores convertView, so no state from a recycled row
     * carries over; passing null as the parent means the layout root's own layout params are
     * dropped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.leaderboard_spinner_item_header, null);
        TextView textView = view.findViewById(R.id.sectionTextView);
        textView.setText(leaderboardSpinners.get(position));
        return view;
    }

    /**
     * Same steps as getView with the dropdown row layout; a position outside the list throws from
     * List.get.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.leaderboard_spinner_item, null);
        TextView textView = view.findViewById(R.id.sectionTextView);
        textView.setText(leaderboardSpinners.get(position));
        return view;
    }
}
