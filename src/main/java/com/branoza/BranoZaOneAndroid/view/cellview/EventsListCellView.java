/*
 * Renders one event row: the location name and menu description as text, plus a background image
 * that Glide fetches from the event's image address as a bitmap into a custom target kept in a
 * field. Each call to displayEvents first clears that previous target, then either starts a new
 * load or shows the logo. When the bitmap arrives, adjustImageView sets the image view's height
 * from the bitmap's aspect ratio at screen width before showing it, which relies on the view's
 * context being an Activity.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Built in code through the one-argument constructor; its children come from inflating the events
 * group layout in initLayout.
 */
public final class EventsListCellView extends LinearLayout
{

    private TextView tvCommingSoon, tvTitle, tvDetails;

    private ImageView ivEventBackground;

    private LinearLayout titleListEventLinearLayout;

    private TextView titleListEventTextView;

    private Context mContext;

    // The load of the event this row shows, cleared when the row is bound to another event.
    private CustomTarget<Bitmap> imageTarget;


    public EventsListCellView(final Context context)
    {
        super(context);
        this.mContext = context;
        initLayout();
    }

    public void displayEvents(EventItem eventItem)
    {

        tvTitle.setText(eventItem.locationName);
        tvDetails.setText(eventItem.menuDescription);

        // The header block is hidden for every event this method binds.
        titleListEventLinearLayout.setVisibility(GONE);

        // Stops a load begun when this row showed an earlier event, so that event's bitmap does
        // not replace this one's; on the first bind no target has been assigned yet.
        Glide.with(getContext()).clear(imageTarget);

        if (!eventItem.menuImg.equals(""))
        {
            // Spinning circle shown as the placeholder while the bitmap downloads; the logo
            // drawable replaces it if the load fails.
            CircularProgressDrawable loadingProgresDraw = new CircularProgressDrawable(getContext());
            loadingProgresDraw.setStrokeWidth(5f);
            loadingProgresDraw.setCenterRadius(30f);
            loadingProgresDraw.start();

            RequestOptions options = new RequestOptions();
            options.placeholder(loadingProgresDraw);
            options.error(R.drawable.logo);
            options.fitCenter();

            // Loading as a bitmap into a custom target gives the raw bitmap, so its size can drive
            // the view height, and the target is stored in imageTarget for the clear on the next
            // bind.
            Glide.with(getContext())
                    .asBitmap()
                    .apply(options)
                    .load(Uri.parse(eventItem.menuImg))
                    .into(imageTarget = new CustomTarget<Bitmap>()
                    {
                        @Override
                        public void onLoadStarted(final Drawable placeholder)
                        {
                            ivEventBackground.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onLoadFailed(final Drawable errorDrawable)
                        {
                            ivEventBackground.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition)
                        {
                            // The sizing runs through runOnUiThread, which needs the context to be
                            // an Activity; any other context makes this cast throw.
                            if (resource != null)
                            {
                                ((Activity) getContext()).runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        adjustImageView(resource);
                                    }
                                });
                            }
                        }

                        // Glide calls this when the load is cleared, for example by the clear at
                        // the start of the next bind.
                        @Override
                        public void onLoadCleared(final Drawable placeholder)
                        {
                            ivEventBackground.setImageDrawable(placeholder);
                        }
                    });

        } else
        {
            // With an empty image address the logo is shown and no load is started.
            ivEventBackground.setImageResource(R.drawable.logo);
        }


    }

    // Scales the image view height to the screen width, capped at the screen width
    private void adjustImageView(Bitmap bitmapOriginal)
    {
        float originalWidth = bitmapOriginal.getWidth();
        float originalHeigh = bitmapOriginal.getHeight();
        float scaleW;
        float NewHeight;
        DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;

        // Despite its name this is a height: for an 800x600 bitmap on a 1080-pixel-wide screen it
        // is 1080 / 800 * 600 = 810, used as is; a 500x1000 bitmap gives 2160, which the check
        // below caps to 1080.
        scaleW = (screenWidth / originalWidth) * originalHeigh;

        if (scaleW > screenWidth)
            NewHeight = screenWidth;
        else
            NewHeight = scaleW;

        // The cast assumes the image view's parent in the inflated layout is a LinearLayout.
        LinearLayout.LayoutParams layoutParamImageView = (LinearLayout.LayoutParams) ivEventBackground.getLayoutParams();
        layoutParamImageView.height = (int) NewHeight;
        ivEventBackground.setLayoutParams(layoutParamImageView);
        ivEventBackground.invalidate();

        ivEventBackground.setImageBitmap(bitmapOriginal);
    }

    private void initLayout()
    {
        setOrientation(VERTICAL);

        // Inflating with this row as root adds the layout's views as its children, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.view_events_group_cell, this);
        int activitySpacing = getResources().getDimensionPixelSize(R.dimen.default_margin_small);
        // Small margin on left, top and right, with no bottom padding.
        setPadding(activitySpacing, getResources().getDimensionPixelSize(R.dimen.default_margin_small), activitySpacing, 0);

        // Resolve layout's views
        tvCommingSoon = findViewById(R.id.view_events_group_cell_tv_coming_soon);
        tvTitle = findViewById(R.id.view_events_group_cell_tv_title);
        tvDetails = findViewById(R.id.view_events_group_cell_tv_details);

        titleListEventTextView = findViewById(R.id.titleListEventTextView);
        ivEventBackground = findViewById(R.id.view_events_group_cell_iv_bg);
        titleListEventLinearLayout = findViewById(R.id.titleListEventLinearLayout);

    }
}
