/*
 * Binds Event entries to summary rows, reusing a recycled view only when it is already an
 * EventsSummaryCellView and otherwise creating one, then having the cell display the event at that
 * position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.model.Event;
import com.branoza.BranoZaOneAndroid.view.cellview.EventsSummaryCellView;

public class EventsSummaryAdapter extends BaseAdapter<Event> {

    public EventsSummaryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventsSummaryCellView cell;
        if (convertView instanceof EventsSummaryCellView) {
            cell = (EventsSummaryCellView) convertView;
        } else {
            cell = new EventsSummaryCellView(context);
        }

        cell.displayEvents(getItem(position));

        return cell;
    }
}
