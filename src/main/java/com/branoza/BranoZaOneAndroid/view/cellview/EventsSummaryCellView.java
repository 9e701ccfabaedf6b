/*
 * Shows one event summary row: the event name, start date text and location, with the event image
 * loaded by Picasso into the row's image view. initLayout inflates the summary layout and resolves
 * the views once in the constructor; displayEvents can then be called each time the row is bound
 * to another event.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.Event;
import com.squareup.picasso.Picasso;

public final class EventsSummaryCellView extends LinearLayout
{

    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvLocation;
    private ImageView ivEvent;
    LinearLayout btnSave;
    private ImageView ivSave;

    public EventsSummaryCellView(final Context context)
    {
        super(context);
        initLayout();
    }

    public void displayEvents(Event eventData)
    {
        tvTitle.setText(eventData.eventName);
        tvLocation.setText(eventData.location);
        tvDate.setText(eventData.startDateStr);
        // The ic_main drawable shows until the download finishes; loading into the ImageView lets
        // Picasso replace a request still running for this view from an earlier bind.
        Picasso.get().load(eventData.imgUrl).placeholder(R.drawable.ic_main).into(ivEvent);

        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
            }
        });

    }

    private void initLayout()
    {
        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.view_events_summary_cell, this);

        // Only bottom padding, which spaces consecutive rows apart.
        this.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.default_margin_small));

        // Resolve layout's views
        tvTitle = findViewById(R.id.view_events_summary_cell_tv_title);
        tvDate = findViewById(R.id.view_events_summary_cell_tv_date);
        tvLocation = findViewById(R.id.view_events_summary_cell_tv_address);
        ivEvent = findViewById(R.id.view_events_summary_cell_iv_event);
        btnSave = findViewById(R.id.view_events_summary_cell_btn_save);
        ivSave = findViewById(R.id.view_events_summary_cell_iv_save);
    }
}
