/*
 * Shows one series in a list cell as its title and cover image. displaySeriesItem runs on each
 * bind and passes the cover URL to downloadImageAWS, which loads it through Glide tied to the
 * fragment's activity.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.Series.SeriesFragment;
import com.branoza.BranoZaOneAndroid.model.Series.SeriesItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class SeriesItemCellView extends LinearLayout {

    private ImageView coverImageView;
    private TextView nameTextView;

    private SeriesFragment seriesFragment;

    /**
     * The layout is inflated at once, so both view fields are ready before displaySeriesItem is
     * first called.
     */
    public SeriesItemCellView(Context context, SeriesFragment seriesFragment) {
        super(context);

        this.seriesFragment = seriesFragment;
        initLayout();
    }

    public void displaySeriesItem(SeriesItem seriesItem) {

        nameTextView.setText(seriesItem.title);
        downloadImageAWS(seriesItem.image_cover);
    }

    // Loads the cover image in the background
    public void downloadImageAWS(String strUrl) {

        // An empty URL loads nothing; the view is emptied of an earlier item's cover and its load.
        if (strUrl == null || strUrl.isEmpty()) {
            Glide.with(seriesFragment.getActivity()).clear(coverImageView);
            return;
        }

        // While loading, the view shows a spinner as placeholder; a failed load shows the logo.
        // The image is fitted to the view's center and cross-fades in.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(seriesFragment.getActivity());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        RequestOptions options = new RequestOptions();

        options.placeholder(circularProgressDrawable);
        options.error(R.drawable.logo);
        options.fitCenter();

        // Loading into an ImageView makes Glide replace any earlier request on that view, so a
        // reused cell does not end up with another item's cover.
        Glide.with(seriesFragment.getActivity()).load(Uri.parse(strUrl)).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(coverImageView);
    }

    /**
     * Inflates into this cell so that findViewById resolves the cover and name views.
     */
    private void initLayout() {

        setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.list_item_series, this);

        coverImageView = findViewById(R.id.series_iv_cover_image);
        nameTextView = findViewById(R.id.series_tv_name);
    }

}
