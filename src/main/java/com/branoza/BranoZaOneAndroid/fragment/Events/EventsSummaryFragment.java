/*
 * Shows an events summary screen: a list of events and a header picture, each fetched by its own
 * HTTP request when the fragment starts. Tapping a row opens the event details screen with that
 * Event. Swipe refresh fetches only the event list again, without the loading dialog. Results
 * arrive through the callbacks below: onResponseDate replaces lsEvents and redraws the list, and
 * onResponsePicture shows the first item's menu image.
 */
package com.branoza.BranoZaOneAndroid.fragment.Events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Events.EventDetailsActivity;
import com.branoza.BranoZaOneAndroid.adapter.EventsSummaryAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.EventHttp;
import com.branoza.BranoZaOneAndroid.http.httpHelper.EventsSummaryPictureHttp;
import com.branoza.BranoZaOneAndroid.model.Event;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Acts as the callback object for both the event-summary and the picture requests.
 */
public class EventsSummaryFragment extends RootFragment implements SwipeRefreshLayout.OnRefreshListener, EventHttp.HttpCall, EventsSummaryPictureHttp.HttpCall {

    public static EventsSummaryFragment newInstance() {
        return new EventsSummaryFragment();
    }

    private TextView tvTitle;
    private TextView tvType;
    private TextView tvDate;
    private ImageView headerImageView;
    private EventsSummaryAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced by each onResponseDate, and row clicks index it directly, so it must stay the list
     * the adapter was given.
     */
    private List<Event> lsEvents = new ArrayList<>();

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_events_summary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle = view.findViewById(R.id.fragment_events_summary_tv_title);
        headerImageView = view.findViewById(R.id.headerImageView);
        tvDate = view.findViewById(R.id.fragment_events_summary_tv_date);
        tvType = view.findViewById(R.id.fragment_events_summary_tv_event_type);
        ListView lv = view.findViewById(R.id.fragment_events_summary_listview);
        adapter = new EventsSummaryAdapter(getActivity());
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Event e = lsEvents.get(position);

                Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                intent.putExtra("com.branoza.BranoZaOneAndroid.activity.EventDetailsActivity.EVENT", e);
                getActivity().startActivity(intent);
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.fragment_events_summary_swipe);
        swipeRefreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.fragment_events_summary_btn_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleImage(R.drawable.logo);
        // Only the event request shows the loading dialog; the picture request runs without one.
        submitRetrieveEvents(true);
        submitRetrievePicture(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {

        // A refresh reloads the events only; the header picture is not fetched again.
        submitRetrieveEvents(false);

    }

    /**
     * Deferred through post so it can be called from the HTTP callbacks.
     */
    private void hideRefreshIndicator() {
        post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void displayListView() {
        adapter.setItems(lsEvents);
        adapter.notifyDataSetChanged();
    }

    private void submitRetrieveEvents(boolean isShowLoading) {

        if (isShowLoading) showLoadingDialog();

        EventHttp.retrieveEventsSummary(this);
    }
    private void submitRetrievePicture(boolean isShowLoading){
        EventsSummaryPictureHttp.retrieveEventsSummaryPicture(this);
    }
    //    EVENT HTTP INTERFACE
    @Override
    public void onFailure() {

        // Both the dialog and the swipe indicator are cleared, so a failed refresh still ends the
        // spinner.
        dismissLoadingDialog();
        hideRefreshIndicator();
        toastMessage("Please check your internet connection.");

    }

    @Override
    public void onSuccess(ResponseBody body) {

        // Only clears the indicators; the event list is filled by onResponseDate, not here.
        dismissLoadingDialog();
        hideRefreshIndicator();

    }

    @Override
    public void onResponsePicture(List<EventItem> body) {
        // With no items the current header image stays; otherwise only the first item's menuImg is
        // used.
        if (body == null || body.isEmpty()) return;
        Picasso.get().load(body.get(0).menuImg).into(headerImageView);
    }


    @Override
    public void onResponseDate(List<Event> body) {

        dismissLoadingDialog();
        hideRefreshIndicator();

        // The same list is handed to the adapter, so click positions match adapter rows.
        lsEvents = body;
        displayListView();

    }
}
