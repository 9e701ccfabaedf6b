/*
 * Shows the Sections of a series as SeriesDetailsItemCellView rows: new cells are created with the
 * owning SeriesDetailsFragment, a recycled view is reused only when it is already of that type,
 * and each bind displays the Section at the given position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.fragment.Series.SeriesDetailsFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.view.cellview.SeriesDetailsItemCellView;

public class SeriesDetailsListAdapter extends BaseAdapter<Section> {


    private SeriesDetailsFragment seriesFragment;

    public SeriesDetailsListAdapter(Context context, SeriesDetailsFragment seriesFragment) {
        super(context);
        this.seriesFragment = seriesFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesDetailsItemCellView cell;
        // A reused cell keeps the fragment it was built with.
        if (convertView instanceof SeriesDetailsItemCellView) {
            cell = (SeriesDetailsItemCellView) convertView;
        } else {
            cell = new SeriesDetailsItemCellView(context, seriesFragment);
        }

        cell.displaySeriesDetailsItem(getItem(position));

        return cell;
    }
}
