/*
 * Shows one leaderboard result: the athlete's full name, a score text whose format depends on the
 * class score type, an Rx marker and a round avatar. displayLeaderboardList fills the texts, then
 * cancels any delayed avatar load and any running Picasso request left from the result this row
 * showed before. A non-empty uuid schedules the avatar through downloadImageAWS, which waits 1.5
 * seconds on a Handler before asking Picasso for the image at the base image address plus the uuid
 * and ".jpg". The static setListViewHeightBasedOnItems sizes a ListView to the full height of all
 * its items.
 */
package com.branoza.BranoZaOneAndroid.view.cellview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.Leaderboard.LeaderboardParallaxFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.ResultsLeaderboard;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class LeaderboardCellView extends LinearLayout
{
    private ImageView userRoundImageView;
    private TextView nameTextView;
    private TextView scoreTextView;
    private TextView rxTextView;
    private ListView classesItemsListView;

    private LeaderboardParallaxFragment leaderboardParallaxFragment;

    // Holds the pending avatar load of the result this row shows.
    private Handler handler;

    public LeaderboardCellView(final Context context,LeaderboardParallaxFragment parallaxFragment)
    {
        super(context);
        leaderboardParallaxFragment = parallaxFragment;
        initLayout();
    }

    public void displayLeaderboardList(ResultsLeaderboard leaderboardResult)
    {
        Log.d("..........", leaderboardResult.toString());
        String name = leaderboardResult.getFirst_name() + " " + leaderboardResult.getLast_name();
        String type = leaderboardResult.getClass_score_type_id();
        String result = "";
        // Score format by type: "1" shows the time score, "4" shows Pass only when the
        // reps/weight/sets field is "1", "5" multiplies two numeric fields, and "2", "3" and "6"
        // show the reps/weight/sets field as is; any other type leaves the score blank.
        switch (type)
        {
            case "1":
                result = leaderboardResult.getScore_time();

                break;
            case "4":

                result = leaderboardResult.getScore_reps_weight_sets().equals("1") ? "Pass" : "Incomplete";

                break;
            case "5":
                try
                {
                    // For reps/weight/sets "3" and bonus reps "10" the score is "30"; a field that
                    // is not an integer is caught and the score stays empty.
                    result = String.valueOf(Integer.parseInt(leaderboardResult.getScore_reps_weight_sets()) * Integer.parseInt(leaderboardResult.getScore_bonus_reps()));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            case "2":
            case "3":
            case "6":

                result = leaderboardResult.getScore_reps_weight_sets();

                break;
            default:
                break;
        }
        // Rx is visible only when as_prescribed is exactly "Y"; null or any other value hides it.
        if (leaderboardResult.getAs_prescribed() != null)
            if (leaderboardResult.getAs_prescribed().equals("Y"))
                rxTextView.setVisibility(VISIBLE);
            else
                rxTextView.setVisibility(GONE);
        else
            rxTextView.setVisibility(GONE);

        scoreTextView.setText(result);

        nameTextView.setText(name);

        // A load pending or running for the result this row showed before must not reach it.
        if (handler != null)
        {
            // A new handler replaces this one on each avatar load, so removing its message stops
            // the delayed load scheduled for the previous result before it can fire on this row.
            handler.removeMessages(0);
        }
        Picasso.get().cancelRequest(userRoundImageView);

        if (TextUtils.isEmpty(leaderboardResult.getUuid()))
        {
            userRoundImageView.setImageResource(R.drawable.ic_account_circle);
        } else
        {
            downloadImageAWS(leaderboardResult.getUuid());
        }


    }

    /**
     * Uses the no-argument Handler, bound to the Looper of the calling thread, so this must be
     * called on a thread that has one, such as the UI thread.
     */
    public void downloadImageAWS(final String uuid)
    {
        handler = new Handler()
        {
            @Override
            public void handleMessage(final Message msg)
            {
                super.handleMessage(msg);


                // Placeholder and error both show the default account icon, and the downloaded
                // image is cropped to a circle.
                Picasso.get().load(UserPreferences.getInstance().getBaseImageUrl() + uuid + ".jpg"

                ).
                        placeholder(R.drawable.ic_account_circle).
                        error(R.drawable.ic_account_circle).
                        transform(new CropCircleTransformation()).

                        into(userRoundImageView);

            }
        };
        // Message 0 is the one displayLeaderboardList removes if the row is rebound within the 1.5
        // seconds.
        handler.sendEmptyMessageDelayed(0, 1500);


    }

    /**
     * Returns false and leaves the list untouched when it has no adapter; otherwise sets the
     * list's height and returns true.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView)
    {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null)
        {
            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++)
            {

                // Each item view is built fresh with no view to reuse and measured at a width of
                // at most 500 dp (1000 px at density 2) and an unbounded height, so its full
                // wrapped height is counted.
                View item = listAdapter.getView(itemPos, null, listView);
                float px = 500 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Get padding
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();
            return true;

        } else
        {
            return false;
        }

    }


    private void initLayout()
    {
        setOrientation(VERTICAL);

        // Inflating with this row as root makes the leaderboard item layout its children before
        // the views are resolved.
        inflate(getContext(), R.layout.list_item_leaderboard, this);

        userRoundImageView = findViewById(R.id.userRoundImageView);
        nameTextView = findViewById(R.id.nameTextView);
        scoreTextView = findViewById(R.id.scoreTextView);
        rxTextView = findViewById(R.id.rxTextView);
        classesItemsListView = findViewById(R.id.classesItemsListView);

    }
}
