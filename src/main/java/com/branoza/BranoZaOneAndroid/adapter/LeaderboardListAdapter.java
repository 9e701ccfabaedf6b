/*
 * Binds ResultsLeaderboard entries to LeaderboardCellView rows; each new cell gets the
 * LeaderboardParallaxFragment passed to the constructor, and each bind calls
 * displayLeaderboardList with the entry at that position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Leaderboard.LeaderboardParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.ResultsLeaderboard;
import com.branoza.BranoZaOneAndroid.view.cellview.LeaderboardCellView;

public class LeaderboardListAdapter extends BaseAdapter<ResultsLeaderboard> {

    private LeaderboardParallaxFragment leaderboardParallaxFragment;

    public LeaderboardListAdapter(Context context, LeaderboardParallaxFragment leaderboardParallaxFragment) {
        super(context);
        this.leaderboardParallaxFragment = leaderboardParallaxFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LeaderboardCellView cell;
        // A recycled view of any other type is not reused, so only leaderboard cells are recycled
        // into this list.
        if (convertView instanceof LeaderboardCellView) {
            cell = (LeaderboardCellView) convertView;
        } else {
            cell = new LeaderboardCellView(context, leaderboardParallaxFragment);
        }

        cell.displayLeaderboardList(getItem(position));

        return cell;
    }
}
