/*
 * Feeds an expandable list in which each group is a Benchmark and its children are the
 * ResultBenchmark entries of that benchmark's first section only. setBenchmarkList swaps in the
 * list and refreshes the view. getGroupView draws a category header whose arrow follows the
 * expanded state, and getChildView fills a row with name, movement, rep scheme and score. Avatars
 * load through a delayed Handler stored in the image view's tag, so a row that is bound again can
 * drop an earlier load that has not run yet.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.Views.Benchmark.Benchmark;
import com.branoza.BranoZaOneAndroid.model.Views.Benchmark.ResultBenchmark;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.ui.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class BenchmarkListAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty, so all counts are zero before the first setBenchmarkList call.
     */
    private List<Benchmark> benchmarkList=new ArrayList<>();
    private Context context;

    public BenchmarkListAdapter(Context context) {
        this.context=context;
    }


    public void setBenchmarkList(List<Benchmark> benchmarkList)
    {
        // The list is kept by reference, not copied.
        this.benchmarkList = benchmarkList;
        notifyDataSetChanged();
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        Benchmark benchmark = benchmarkList.get(groupPosition);

        // Children come only from sections.get(0); null is returned when that section has no
        // results or childPosition is past the end, e.g. 3 results and position 3.
        if(benchmark.sections.size()>0) {
            if (benchmark.sections.get(0).results != null) {
                if (benchmark.sections.get(0).results.size() > childPosition) {
                    return benchmark.sections.get(0).results.get(childPosition);
                }
            }
        }


        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A row is inflated without a parent only when no recycled view is offered; a recycled row
        // still holds its previous result's avatar work, which is cancelled below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_benchmark_cell, null);
        }

        RoundedImageView userRoundImageView =  convertView.findViewById(R.id.userRoundImageView);
        TextView nameTextView =  convertView.findViewById(R.id.nameTextView);
        TextView movementTextView =  convertView.findViewById(R.id.movementTextView);
        TextView repSchemeTextView =  convertView.findViewById(R.id.repSchemeTextView);
        TextView scoreTextView= convertView.findViewById(R.id.scoreTextView);

        ResultBenchmark resultBenchmark =   (ResultBenchmark)getChild(groupPosition,childPosition);


        // The row's fields and avatar are updated only when getChild found a result.
        if(resultBenchmark!=null)
        {
            // A recycled row drops the avatar load still pending or running for its last result.
            if (userRoundImageView.getTag() != null) ((Handler) userRoundImageView.getTag()).removeCallbacksAndMessages(null);
            // Cancelling the Picasso request as well stops a load that the Handler already started
            // from landing in this reused view.
            Picasso.get().cancelRequest(userRoundImageView);

            nameTextView.setText(resultBenchmark.first_name+" "+resultBenchmark.last_name);
            movementTextView.setText(resultBenchmark.movement_name);
            repSchemeTextView.setText(resultBenchmark.rep_scheme);
            scoreTextView.setText(resultBenchmark.score);

            // A null or empty uuid shows the default icon at once and schedules no download.
            if(TextUtils.isEmpty(resultBenchmark.uuid))
            {
                userRoundImageView.setImageResource(R.drawable.ic_account_circle);
            }
            else{
                downloadImageAWS(userRoundImageView, resultBenchmark.uuid);
            }
        }



        return convertView;
    }

    /**
     * Replaces whatever Handler the tag held, so only the newest scheduled load can be cancelled
     * on the next bind.
     */
    private void downloadImageAWS(RoundedImageView userRoundImageView, String uuidText) {


        // Load the user's avatar after a short delay
        Handler handler =  new  Handler()  {
            @Override
            public void handleMessage(Message msg) {
                super .handleMessage(msg);

                // The address is the base image URL followed by the uuid and ".jpg"; the default
                // icon serves as both placeholder and error image, and the picture is cropped to a
                // circle.
                Picasso.get().load(UserPreferences.getInstance().getBaseImageUrl()+uuidText+".jpg")
                        .placeholder(R.drawable.ic_account_circle)
                        .error(R.drawable.ic_account_circle)
                        .transform(new CropCircleTransformation())
                        .into(userRoundImageView);
            }
        };
        // The Handler belongs to the calling thread's looper, so the load runs there 1500 ms after
        // this call, unless the row is bound again first.
        userRoundImageView.setTag(handler);
        handler.sendEmptyMessageDelayed(0, 1500);


    }




    @Override
    public int getChildrenCount(int groupPosition) {

        // Mirrors getChild: the count is the size of the first section's results, or 0 when there
        // are no sections or that list is null.
        Benchmark benchmark = benchmarkList.get(groupPosition);
        int count=0;
        if(benchmark.sections.size()>0) {
            if (benchmark.sections.get(0).results != null) {
                count=benchmark.sections.get(0).results.size();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return benchmarkList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return benchmarkList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Benchmark benchmark = (Benchmark) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_benchmark_header, null);
        }

        TextView titleTextView =  convertView.findViewById(R.id.titleTextView);

        // A null categoryName shows the fixed text "Unknown".
        if(benchmark.categoryName!=null) {
            titleTextView.setText(benchmark.categoryName);
        }
        else
        {
            titleTextView.setText("Unknown");
        }

        ImageView arrowImageView =  convertView.findViewById(R.id.arrowImageView);

        // The icon is set on every call because header views are recycled between expanded and
        // collapsed groups.
        if(isExpanded)
        {
            arrowImageView.setImageResource(R.drawable.ic_expand);
        }
        else{
            arrowImageView.setImageResource(R.drawable.ic_collapse);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks and selection.
        return true;
    }
}
