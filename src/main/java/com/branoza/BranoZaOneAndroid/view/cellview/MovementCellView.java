/*
 * Shows one movement row with a rounded thumbnail, a title and a reps text, and reports taps on
 * the whole row to the adapter's listener. setMovement is called on each bind: it starts or clears
 * the Glide thumbnail load and replaces the click listener, so a tap reports the movement
 * currently shown.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.adapter.MovementListAdapter;
import com.branoza.BranoZaOneAndroid.model.Views.Movement.Movement;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class MovementCellView extends LinearLayout
{
    /**
     * Retrieve layout's views
     */

    private ImageView ivMovement;

    private TextView tvTitle;
    private TextView tvReps;

    public MovementCellView(final Context context)
    {
        super(context);
        initLayout();
    }

    public void setMovement(Movement movement, MovementListAdapter.Listener listener)
    {

        // A null or empty thumbnail skips the load; the row is emptied of an earlier movement's
        // thumbnail and its load.
        if (!TextUtils.isEmpty(movement.thumbnail))
        {
            // Center crop runs first, then the cropped image's corners are rounded with a 4 dp
            // radius converted to pixels by CommonUtils.
            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(CommonUtils.dpToPx(getContext(), 4)));
            // Loading into the ImageView lets Glide replace a load still pending for this view
            // from an earlier bind.
            Glide.with(getContext()).load(Uri.parse(movement.thumbnail)).apply(options).into(ivMovement);
        } else
        {
            Glide.with(getContext()).clear(ivMovement);
        }

        tvTitle.setText(movement.title);
        tvReps.setText(movement.reps);

        // A new listener is set on each call, capturing the current movement and adapter listener
        // in place of the previous ones.
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onItemClicked(movement);
            }
        });
    }

    private void initLayout()
    {
        setOrientation(VERTICAL);

        // Inflate layout xml and match current view with it
        inflate(getContext(), R.layout.list_item_movement, this);

        // Resolve layout's views
        ivMovement = findViewById(R.id.iv_movement);
        tvTitle = findViewById(R.id.tv_title);
        tvReps = findViewById(R.id.tv_reps);
    }
}
