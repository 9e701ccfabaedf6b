/*
 * Shows SeriesItem entries as SeriesItemCellView rows, building each new cell with the
 * SeriesFragment given to the constructor and reusing a recycled view only when it is already such
 * a cell, then binding the item at that position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.fragment.Series.SeriesFragment;
import com.branoza.BranoZaOneAndroid.model.Series.SeriesItem;
import com.branoza.BranoZaOneAndroid.view.cellview.SeriesItemCellView;

public class SeriesListAdapter extends BaseAdapter<SeriesItem> {


    private SeriesFragment seriesFragment;

    public SeriesListAdapter(Context context, SeriesFragment seriesFragment) {
        super(context);
        this.seriesFragment = seriesFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesItemCellView cell;
        if (convertView instanceof SeriesItemCellView) {
            cell = (SeriesItemCellView) convertView;
        } else {
            cell = new SeriesItemCellView(context, seriesFragment);
        }

        cell.displaySeriesItem(getItem(position));

        return cell;
    }
}
