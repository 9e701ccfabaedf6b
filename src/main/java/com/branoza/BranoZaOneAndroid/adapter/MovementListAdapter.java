/*
 * Binds Movement items to MovementCellView rows and hands the same Listener to every cell on each
 * bind, so the cell can report which Movement was picked.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.model.Views.Movement.Movement;
import com.branoza.BranoZaOneAndroid.view.cellview.MovementCellView;

public class MovementListAdapter extends BaseAdapter<Movement> {

    private Listener mListener;

    public MovementListAdapter(Context context, Listener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovementCellView cell;
        if (convertView instanceof MovementCellView) {
            cell = (MovementCellView) convertView;
        } else {
            cell = new MovementCellView(context);
        }

        cell.setMovement(getItem(position), mListener);

        return cell;
    }

    /**
     * Callback supplied by the owner of the list; it receives the Movement of the row whose cell
     * reports it.
     */
    public interface Listener {
        void onItemClicked(Movement movement);
    }
}
