/*
 * Binds EventGroup items to rows, reusing a recycled view only when it is already an
 * EventsGroupCellView and otherwise creating one, then having the cell display the group at that
 * position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.model.EventGroup;
import com.branoza.BranoZaOneAndroid.view.cellview.EventsGroupCellView;

public class EventsGroupAdapter extends BaseAdapter<EventGroup> {

    public EventsGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventsGroupCellView cell;
        if (convertView instanceof EventsGroupCellView) {
            cell = (EventsGroupCellView) convertView;
        } else {
            cell = new EventsGroupCellView(context);
        }

        cell.displayEvents(getItem(position));

        return cell;
    }
}
