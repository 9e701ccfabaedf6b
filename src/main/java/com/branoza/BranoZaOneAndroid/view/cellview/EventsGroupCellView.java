/*
 * A card cell for one event group. It shows the name, the description, a background image and a
 * coming-soon label. The constructor inflates and pads the layout, so displayEvents can be called
 * right after construction and called again to refill the cell.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.EventGroup;

public final class EventsGroupCellView extends LinearLayout {

    private Context mContext;

    private TextView tvTitle, tvDetails, tvCommingSoon;
    private ImageView ivEventBackground;

    public EventsGroupCellView(final Context context) {
        super(context);
        mContext = context;

        initLayout();
    }

    public void displayEvents(final EventGroup eventGroup) {
        tvTitle.setText(eventGroup.eventName);
        tvDetails.setText(eventGroup.description);
        // resId is used as a drawable resource id.
        ivEventBackground.setImageResource(eventGroup.resId);

        // GONE removes the label's space entirely when the group is not coming soon.
        tvCommingSoon.setVisibility(eventGroup.isComingSoon ? VISIBLE : GONE);
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_events_group_cell, this);
        // Applies the small default margin on the left, top and right, with none at the bottom, so
        // stacked cells are separated only by each cell's top padding.
        int padding = getResources().getDimensionPixelSize(R.dimen.default_margin_small);
        setPadding(padding, getResources().getDimensionPixelSize(R.dimen.default_margin_small), padding, 0);
        tvCommingSoon = findViewById(R.id.view_events_group_cell_tv_coming_soon);
        tvTitle = findViewById(R.id.view_events_group_cell_tv_title);
        tvDetails = findViewById(R.id.view_events_group_cell_tv_details);
        ivEventBackground = findViewById(R.id.view_events_group_cell_iv_bg);
    }
}
