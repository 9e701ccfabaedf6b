/*
 * Binds Messages to list rows: getView reuses the offered view only when it is already an
 * AlertsCellView, otherwise builds a new one, and then has the cell display the item at that
 * position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.model.Messages;
import com.branoza.BranoZaOneAndroid.view.cellview.AlertsCellView;

public class AlertsAdapter extends BaseAdapter<Messages> {

    public AlertsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlertsCellView cell;
        if (convertView instanceof AlertsCellView) {
            cell = (AlertsCellView) convertView;
        } else {
            cell = new AlertsCellView(context);
        }

        cell.displayEvents(getItem(position));

        return cell;
    }
}
