/*
 * Shared base for the list adapters: it keeps items in an internal list, answers count, item and
 * id from that list, and leaves getView to each subclass.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<Item> extends android.widget.BaseAdapter {

    private final List<Item> items = new ArrayList<>();

    protected final Context context;
    protected final LayoutInflater layoutInflater;


    public BaseAdapter(Context context) {
        // A null context is rejected because the inflater below and the subclasses' cells are
        // built from it.
        if (context == null) {
            throw new IllegalArgumentException("Adapter cannot be created: Context is null");
        }
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    private void addItem(Item itemToAdd) {
        items.add(itemToAdd);
    }

    /**
     * Null or empty input adds nothing, and neither this nor setItems or clearItems calls
     * notifyDataSetChanged, so the caller must do that after changing the items.
     */
    public void addItems(List<Item> itemsToAdd) {
        if (itemsToAdd != null && !itemsToAdd.isEmpty()) {
            items.addAll(itemsToAdd);
        }
    }

    public void setItems(List<Item> itemsToSet) {
        clearItems();
        addItems(itemsToSet);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items are replaced.
        return position;
    }
}
