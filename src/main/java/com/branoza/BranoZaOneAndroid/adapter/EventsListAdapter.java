/*
 * Binds EventItem entries to rows, reusing a recycled view only when it is already an
 * EventsListCellView and otherwise creating one, then having the cell display the item at that
 * position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.view.cellview.EventsListCellView;

public class EventsListAdapter extends BaseAdapter<EventItem> {

    public EventsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventsListCellView cell;
        if (convertView instanceof EventsListCellView) {
            cell = (EventsListCellView) convertView;
        } else {
            cell = new EventsListCellView(context);
        }

        cell.displayEvents(getItem(position));

        return cell;
    }
}
