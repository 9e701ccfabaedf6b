/*
 * Shows the events layout with a pull-to-refresh indicator, then asks FirebaseUtils for user info
 * as soon as the view exists. Only the database-snapshot callback goes on to request the event
 * list through EventListHttp. The HTTP callbacks then clear the refresh indicator and the loading
 * dialog, and a network failure adds a toast. The layout is found before the Firebase request
 * starts, so every callback that touches the indicator finds it set.
 */
package com.branoza.BranoZaOneAndroid.fragment.Empty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Events.EventSummaryActivity;
import com.branoza.BranoZaOneAndroid.activity.Kiosk.KioskActivity;
import com.branoza.BranoZaOneAndroid.activity.RootPager.MainDetailActivity;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.EventListHttp;
import com.branoza.BranoZaOneAndroid.model.EventGroup;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Serves as the callback target for both the Firebase user lookup and the event-list request, so
 * all results land in the methods at the bottom.
 */
public class EmptyHelperFragment extends RootFragment implements SwipeRefreshLayout.OnRefreshListener, FirebaseUtils.Callback, EventListHttp.HttpCall {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both lists are only read, in onViewCreated, and only their first entries are used.
     */
    private List<EventGroup> lsEventGroups = new ArrayList<>();
    private List<EventItem> lsEvents = new ArrayList<>();


    public static EmptyHelperFragment newInstance() {
        return new EmptyHelperFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first group's description picks the next screen: "1" opens the summary, "2" opens
        // the kiosk with the location, and any other value opens the detail screen with the event.
        // Nothing fills the lists before the view exists, so with no group there is no routing.
        if (!lsEvents.isEmpty() && !lsEventGroups.isEmpty()) {
            EventItem oEvent = lsEvents.get(0);
            // The first group's description is the location key passed to getMidByLocation; the
            // mid is set before branching so the detail screen receives the updated event.
            oEvent.mid = getMidByLocation(lsEventGroups.get(0).description);
            if (lsEventGroups.get(0).description.equals("1")) {
                Intent intent = new Intent(getActivity(), EventSummaryActivity.class);
                getActivity().startActivity(intent);
            } else if (lsEventGroups.get(0).description.equals("2")) {
                Intent intent = new Intent(getActivity(), KioskActivity.class);
                intent.putExtra("location",lsEventGroups.get(0).description);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MainDetailActivity.class);
                intent.putExtra("com.branoza.BranoZaOneAndroid.activity.EventMenuDetailsActivity.EVENT", oEvent);
                intent.putExtra("location",lsEventGroups.get(0).description);
                getActivity().startActivity(intent);
            }
        }
        // Must run before retrieveUserInfo, because the callbacks it triggers call setRefreshing
        // on this layout.
        swipeRefreshLayout = view.findViewById(R.id.fragment_events_swipe);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The answer arrives in success, withDatabaseRef or failed below; of these, only
        // withDatabaseRef starts an event fetch.
        FirebaseUtils.getInstance().retrieveUserInfo(this);

    }

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_events;
    }

    private void hideRefreshIndicator() {
        // onFailure and onSuccess reset the indicator through post, while onResponseDate calls
        // setRefreshing directly.
        post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Example: stored "A:12,B:7" with location "B" gives "7". The loop never breaks, so if a
     * location appears twice the last pair wins.
     */
    public String getMidByLocation(String location) {
        String storedMids = UserPreferences.getInstance().getMid();

        // Stored as "location:mid" pairs separated by commas
        String[] splitByComma = storedMids.split(",");

        // Stays the empty string when no pair's key equals the location.
        String mid = "";
        for (String keyValuePair : splitByComma) {
            String[] splitByColon = keyValuePair.split(":");
            if (splitByColon[0].equals(location)) {
                mid = splitByColon[1];
            }
        }
        return mid;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // is triggered only by the swipe refresh layout
    }

    private void submitRetrieveEvents(boolean bClearCache) {
        // The spinner turned on here is turned off by onFailure, onSuccess or onResponseDate.
        swipeRefreshLayout.setRefreshing(true);
        EventListHttp.retrieveEventsList(this);
    }



    @Override
    public void success(FirebaseUser user) {
        // do nothing
    }

    @Override
    public void withDatabaseRef(DataSnapshot snapshot) {
        // Every snapshot starts a new fetch; the snapshot's contents are not read.
        submitRetrieveEvents(true);
    }

    @Override
    public void failed(FirebaseUtils.ErrorType errorType) {
        // On this path no fetch starts, so the refresh indicator is never turned on and needs no
        // reset.
        Toast.makeText(getContext(), R.string.unexpected_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
        hideRefreshIndicator();
        toastMessage("Please check your internet connection.");
    }

    @Override
    public void onSuccess(ResponseBody body) {
        dismissLoadingDialog();
        hideRefreshIndicator();
    }

    @Override
    public void onResponseDate(List<EventItem> event) {
        swipeRefreshLayout.setRefreshing(false);
    }

}
