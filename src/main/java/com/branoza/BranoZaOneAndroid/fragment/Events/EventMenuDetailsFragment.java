/*
 * Shows one event location's menu: a header, a notification switch and a web view whose page is
 * picked by four tab buttons. Page base addresses come from the Firebase "configuration" node:
 * onViewCreated reads all four once, and onStart keeps a live listener on the workout one. Each
 * tab appends the event's mid and location id to its base and loads the result into the shared web
 * view. The event comes only from the fragment arguments and is re-read on each use; without it,
 * tab clicks return early and the switch is disabled. Toggling the switch reads a notification
 * base from the same node, and the Firebase and HTTP callbacks set the switch or close the loading
 * dialog.
 */
package com.branoza.BranoZaOneAndroid.fragment.Events;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Kiosk.KioskActivity;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.EventHttp;
import com.branoza.BranoZaOneAndroid.model.Event;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Acts as the click listener for the four tabs, as a FirebaseUtils.Callback whose success and
 * failed set the switch, and as an EventHttp.HttpCall whose results only close the loading dialog.
 */
public class EventMenuDetailsFragment extends RootFragment implements View.OnClickListener, FirebaseUtils.Callback, EventHttp.HttpCall {

    /**
     * Bundle key for the parcelable event; newInstance(EventItem, String) stores it, and onStart
     * and onClick read it back.
     */
    public static final String BUNDLE_EVENT_MENU = "com.branoza.BranoZaOneAndroid.fragment.EventMenuDetailsFragment_EVENT";
    private FirebaseUtils firebaseUtils = FirebaseUtils.getInstance();
    private Switch swNotify;
    private WebView webView;
    private TextView tvTitle, tvDate;
    private ImageView ivEvent,ivHeaderList;
    private LinearLayout fragment_event_details_btn_workouts,
            fragment_event_details_btn_classes,
            fragment_event_details_btn_leaderboard,
            fragment_event_details_btn_activity,
            fragment_kiosk_btn_activity;
    private ImageView workoutsImageView, classesImageView, leaderboardImageView, activityImageView;
    private EventItem oEventItem;
    /**
     * These start empty and are filled from the configuration node. Each is joined directly before
     * "mid=", so a stored value must already end where the query parameters begin.
     */
    private String base_webview_activity_service= "",
            base_webview_class_service = "",
            base_webview_leaderboard_service = "",
            base_webview_workout_service = "",
            base_webview_membership_service = "";

    /**
     * Kept so that onStop can remove the same listener instance that onStart added.
     */
    private ValueEventListener configurationListener;

    /**
     * Sets no arguments, so getArguments() returns null and onStart treats the fragment as having
     * no event.
     */
    public static EventMenuDetailsFragment newInstance() {
        return new EventMenuDetailsFragment();
    }

    /**
     * Stores the event under BUNDLE_EVENT_MENU and the location under "location". Bundle(1) is
     * only a starting capacity, so holding two entries still works.
     */
    public static EventMenuDetailsFragment newInstance(EventItem oEventItem,String location) {
        EventMenuDetailsFragment fragment = new EventMenuDetailsFragment();
        Bundle args = new Bundle(1);
        args.putParcelable(BUNDLE_EVENT_MENU, oEventItem);
        args.putString("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the views and registers this fragment on the four tab containers. The kiosk button
        // gets its listener later, in onStart, and only once an event is present.
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.fragment_event_details_tv_title);
        tvDate = view.findViewById(R.id.fragment_event_details_tv_date);
        ivEvent = view.findViewById(R.id.fragment_event_details_iv_event);
        webView = view.findViewById(R.id.fragment_event_details_webview);
        swNotify = view.findViewById(R.id.fragment_event_details_sw_notify);
        ivHeaderList = view.findViewById(R.id.ivHeaderList);
        workoutsImageView = view.findViewById(R.id.workoutsImageView);
        classesImageView = view.findViewById(R.id.classesImageView);
        leaderboardImageView = view.findViewById(R.id.leaderboardImageView);
        activityImageView = view.findViewById(R.id.activityImageView);
        // CompoundButton also calls this listener when setChecked changes the state, so success
        // and failed below trigger setEventNotification as well as a user toggle does.
        swNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setEventNotification(isChecked);
            }
        });

        fragment_event_details_btn_workouts = view.findViewById(R.id.fragment_event_details_btn_workouts);
        fragment_event_details_btn_classes = view.findViewById(R.id.fragment_event_details_btn_classes);
        fragment_event_details_btn_leaderboard = view.findViewById(R.id.fragment_event_details_btn_leaderboard);
        fragment_event_details_btn_activity = view.findViewById(R.id.fragment_event_details_btn_activity);
        fragment_kiosk_btn_activity = view.findViewById(R.id.fragment_kiosk_btn_activity);


        fragment_event_details_btn_workouts.setOnClickListener(this);
        fragment_event_details_btn_classes.setOnClickListener(this);
        fragment_event_details_btn_leaderboard.setOnClickListener(this);
        fragment_event_details_btn_activity.setOnClickListener(this);

        // Asynchronous one-time read. Its result and onStart's listener both set the workout base,
        // and nothing orders the two callbacks relative to each other.
        retrieveConfigurationInfo();
    }
    @Override
    public void onStart() {
        super.onStart();
        // The listener fires once with the current data and again on every later change to
        // "configuration" until onStop removes it. Each time the workout base exists, the header
        // and workout page are rebuilt and the workouts tab is selected.
        configurationListener = FirebaseUtils.getInstance().getFirebaseRef().child("configuration")
            .addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A configuration node with no children is ignored, so nothing is loaded and
                    // the tabs keep their previous state.
                    if (dataSnapshot.hasChildren()) {


                        if(dataSnapshot.child("base_webview_workout_service").exists()){
                            base_webview_workout_service = (String) dataSnapshot.child("base_webview_workout_service").getValue();

                            setTitleImage(R.drawable.logo);

                            // The no-argument factory sets no arguments: that is the no-event case.
                            oEventItem = getArguments() == null ? null : getArguments().<EventItem>getParcelable(BUNDLE_EVENT_MENU);

                            if (oEventItem != null) {
                                tvTitle.setText(oEventItem.locationName);
                                tvDate.setText("");
                                // Picasso shows bg_loader in the header until hqHeaderImg is
                                // loaded.
                                Picasso.get().load(oEventItem.hqHeaderImg).placeholder(R.drawable.bg_loader).into(ivHeaderList);

                                oEventItem = getArguments().getParcelable(BUNDLE_EVENT_MENU);
                                // For a base "B", mid 12 and locationId 5, this builds
                                // "Bmid=12&location_id=5&class_date=", leaving class_date empty.
                                String url = base_webview_workout_service +
                                        "mid=" + oEventItem.mid +
                                        "&location_id=" + oEventItem.locationId +
                                        "&class_date=";

                                Log.d("TAG", url);

                                clearClickedBgItem();
                                // Highlights the workouts tab so the selection matches the page
                                // loaded next.
                                setClickedBgItems(R.id.fragment_event_details_btn_workouts);
                                displayWebview(url);
                                getEventNotificationStatus();

                                // An empty roles string hides the kiosk button. Any other value
                                // wires it to open KioskActivity with the event's location id
                                // under "location".
                                if(UserPreferences.getInstance().getRoles().equals("")){
                                    fragment_kiosk_btn_activity.setVisibility(View.GONE);
                                }else{
                                    fragment_kiosk_btn_activity.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // oEventItem is read when the button is tapped, so it
                                            // holds whatever onClick or a later onDataChange last
                                            // assigned.
                                            Intent intent = new Intent(getActivity(), KioskActivity.class);
                                            intent.putExtra("location", oEventItem.locationId);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            } else {
                                // With no event there is nothing to subscribe to, so the switch is
                                // disabled and cannot start setEventNotification by user input.
                                swNotify.setEnabled(false);
                            }

                        }


                    }
                }

                // Read errors are dropped; the page and tabs stay as they were.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, configuration changes no longer reload the page. The next onStart adds a
        // fresh listener, which fires again with the current data and reloads the workout page,
        // resetting the selected tab.
        FirebaseUtils.getInstance().getFirebaseRef().child("configuration").removeEventListener(configurationListener);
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
    protected int getFragmentViewResId() {
        // Layout for this fragment; every id looked up in onViewCreated must exist in it.
        return R.layout.fragment_menu_event_details;
    }

    /**
     * Resets all four tab icons to their gray variants.
     */
    public void clearClickedBgItem(){
        workoutsImageView.setImageResource(R.drawable.final_menu_icon_workouts_gray);
        classesImageView.setImageResource(R.drawable.final_menu_icon_classes_gray);
        leaderboardImageView.setImageResource(R.drawable.final_menu_icon_leaderboard_gray);
        activityImageView.setImageResource(R.drawable.final_menu_icon_membership_gray);
    }
    public void setClickedBgItems(int viewId) {
        // Clearing first leaves exactly one teal icon. An id matching none of the four cases
        // leaves every icon gray.
        clearClickedBgItem();
        switch (viewId) {

            case R.id.fragment_event_details_btn_workouts:
                workoutsImageView.setImageResource(R.drawable.final_menu_icon_workouts_teal);
                break;
            case R.id.fragment_event_details_btn_classes:
                classesImageView.setImageResource(R.drawable.final_menu_icon_classes_teal);
                break;
            case R.id.fragment_event_details_btn_leaderboard:
                leaderboardImageView.setImageResource(R.drawable.final_menu_icon_leaderboard_teal);
                break;
            // The activity button uses the membership icon, matching the membership base that
            // onClick uses for it.
            case R.id.fragment_event_details_btn_activity:
                activityImageView.setImageResource(R.drawable.final_menu_icon_membership_teal);
                break;
        }
    }
    @Override
    public void onClick(View view) {

        // Reads the event from the arguments again on each click. That is the same source onStart
        // uses; without an event no tab opens anything.
        oEventItem = getArguments() == null ? null : getArguments().<EventItem>getParcelable(BUNDLE_EVENT_MENU);
        if (oEventItem == null) return;
        // The tab is highlighted before its URL is built, so the highlight changes even if the
        // page load fails.
        setClickedBgItems(view.getId());

        switch (view.getId()) {

            //Workout
            case R.id.fragment_event_details_btn_workouts:

                // If the configuration has not arrived yet, the base is still empty and the URL is
                // just the query part, e.g. "mid=12&location_id=5&class_date=".
                String url = base_webview_workout_service +
                        "mid=" + oEventItem.mid +
                        "&location_id=" + oEventItem.locationId +
                        "&class_date=";

                Log.d("TAG", url);
                displayWebview(url);
                break;

            //Leaderboard
            case R.id.fragment_event_details_btn_leaderboard:

                String urlLeaderBoards = base_webview_leaderboard_service +
                        "mid=" + oEventItem.mid +
                        "&location_id=" + oEventItem.locationId +
                        "&class_date=";

                Log.d("TAG", urlLeaderBoards);
                displayWebview(urlLeaderBoards);
                break;

            //Classes
            case R.id.fragment_event_details_btn_classes:

                String urlClasses = base_webview_class_service +
                        "mid=" + oEventItem.mid +
                        "&location_id=" + oEventItem.locationId +
                        "&class_date=";

                Log.d("TAG", urlClasses);
                displayWebview(urlClasses);
                break;

            //Account or Membership
            case R.id.fragment_event_details_btn_activity:

                // The membership page gets only the mid, with no location or date, e.g. "Bmid=12".
                String urlActivity = base_webview_membership_service +
                        "mid=" + oEventItem.mid;

                Log.d("TAG", urlActivity);
                displayWebview(urlActivity);
                break;
        }
    }


    /**
     * Each key is copied only when present, so a missing key keeps its earlier value, which starts
     * empty. The casts require string values; any other type throws ClassCastException inside the
     * callback.
     */
    private void retrieveConfigurationInfo(){
        FirebaseUtils.getInstance().getFirebaseRef().child("configuration")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren()) {

                            if(dataSnapshot.child("base_webview_membership_service").exists()){
                                base_webview_membership_service = (String) dataSnapshot.child("base_webview_membership_service").getValue();
                                Log.d("MENBERSHIP", base_webview_membership_service);
                            }

                            if(dataSnapshot.child("base_webview_class_service").exists()){
                                base_webview_class_service = (String) dataSnapshot.child("base_webview_class_service").getValue();
                            }

                            if(dataSnapshot.child("base_webview_leaderboard_service").exists()){
                                base_webview_leaderboard_service = (String) dataSnapshot.child("base_webview_leaderboard_service").getValue();
                            }

                            if(dataSnapshot.child("base_webview_workout_service").exists()){
                                base_webview_workout_service = (String) dataSnapshot.child("base_webview_workout_service").getValue();
                            }

                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Reads the configuration again on every toggle. base_notification_url is read without an
     * exists check, so getValue yields null when the key is absent, and that null is what is
     * passed on.
     */
    private void setEventNotification(final boolean isChecked) {
        FirebaseUtils.getInstance().getFirebaseRef().child("configuration")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChildren()) {
                            String base_notification_url = (String) dataSnapshot.child("base_notification_url").getValue();
                            submitNotification(base_notification_url, isChecked);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    private void getEventNotificationStatus(){
    }

    private void submitNotification(String url, boolean isChecked){
        showLoadingDialog();
    }

    /**
     * Each call enables JavaScript and installs a new client before loading. The single web view
     * is reused, so the new page replaces whatever the previous tab showed.
     */
    private void displayWebview(String url){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new EventWebViewClient());
        webView.loadUrl(url);
    }

    /**
     * Returning true after loading the URL into the same view keeps link navigation inside the web
     * view instead of handing it to another app. Each such navigation also closes the loading
     * dialog.
     */
    private class EventWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            dismissLoadingDialog();
            return true;
        }
    }

    @Override
    public void withDatabaseRef(DataSnapshot dataSnapshot) {

    }

    /**
     * Setting the switch here is enough to start a notification update when the state actually
     * changes, because of the listener set in onViewCreated.
     */
    @Override
    public void success(FirebaseUser oFirebaseUser) {
        swNotify.setChecked(true);
    }

    @Override
    public void failed(FirebaseUtils.ErrorType errorType) {
        swNotify.setChecked(false);
    }

    /**
     * Each of the three HTTP callbacks only closes the loading dialog; none of them changes the
     * switch or the page.
     */
    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(ResponseBody responseBody) {
        dismissLoadingDialog();
    }

    @Override
    public void onResponseDate(List<Event> responseData) {
        dismissLoadingDialog();
    }
}
