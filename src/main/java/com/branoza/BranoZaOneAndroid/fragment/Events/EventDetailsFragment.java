/*
 * Shows one Event passed in the arguments: its title, date, a Picasso-loaded image, and its web
 * page in a WebView. Four buttons load sub-pages of that page into the same WebView. A switch
 * toggles notifications by reading a base URL from the Firebase "configuration" node, posting
 * through EventHttp, and creating or deleting the event's Firebase notification record. The event
 * is read in onStart, after onViewCreated has found the views, and onClick and the switch rely on
 * what onStart loaded.
 */
package com.branoza.BranoZaOneAndroid.fragment.Events;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.EventHttp;
import com.branoza.BranoZaOneAndroid.model.Event;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Implements the three callback interfaces itself, so the Firebase status lookup and the EventHttp
 * replies come back to this fragment.
 */
public class EventDetailsFragment extends RootFragment implements View.OnClickListener, FirebaseUtils.Callback, EventHttp.HttpCall {

    /**
     * Key under which newInstance(Event) stores the event and onStart reads it back.
     */
    public static final String BUNDLE_EVENT = "com.branoza.BranoZaOneAndroid.fragment.EventDetailsFragment_EVENT";

    private TextView tvTitle;
    private TextView tvDate;
    private ImageView ivEvent;
    private WebView webView;
    private Switch swNotify;

    /**
     * Null until onStart runs, and stays null when no arguments were given.
     */
    private Event oEvent;
    private FirebaseUtils firebaseUtils;

    public static EventDetailsFragment newInstance() {
        return new EventDetailsFragment();
    }

    /**
     * @param oEvent - Event to display
     * @return An EventDetailFragment instance pre-loaded with details from a particular Event instance
     */
    public static EventDetailsFragment newInstance(Event oEvent) {
        EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
        // Capacity 1, since the event is the only argument stored.
        Bundle arguments = new Bundle(1);
        arguments.putParcelable(BUNDLE_EVENT, oEvent);
        eventDetailsFragment.setArguments(arguments);
        return eventDetailsFragment;
    }

    public EventDetailsFragment() {
        firebaseUtils = FirebaseUtils.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find views
        tvTitle = view.findViewById(R.id.fragment_event_details_tv_title);
        tvDate = view.findViewById(R.id.fragment_event_details_tv_date);
        ivEvent = view.findViewById(R.id.fragment_event_details_iv_event);
        webView = view.findViewById(R.id.fragment_event_details_webview);
        swNotify = view.findViewById(R.id.fragment_event_details_sw_notify);
        // Fires on every change of the checked state, including setChecked calls from success and
        // failed, and each call goes on to setEventNotification.
        swNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setEventNotification(isChecked);
            }
        });

        // Assign Button controls
        view.findViewById(R.id.fragment_event_details_btn_registration).setOnClickListener(this);
        view.findViewById(R.id.fragment_event_details_btn_leaderboard).setOnClickListener(this);
        view.findViewById(R.id.fragment_event_details_btn_waivers).setOnClickListener(this);
        view.findViewById(R.id.fragment_event_details_btn_heats).setOnClickListener(this);
    }

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_event_details;
    }

    @Override
    public void withDatabaseRef(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Logo image
        setTitleImage(R.drawable.logo);

        // Get data
        // The no-argument factory sets no arguments: that is the no-event case below.
        oEvent = getArguments() == null ? null : getArguments().<Event>getParcelable(BUNDLE_EVENT);

        // Assign data
        if (oEvent != null) {
            tvTitle.setText(oEvent.eventName);
            tvDate.setText(oEvent.startDateStr);
            // The placeholder shows until the image loads.
            Picasso.get().load(oEvent.imgUrl).placeholder(R.drawable.ic_main).into(ivEvent);
            // onClick builds this same base address and appends a sub-path to it.
            String website = "https://www.events-site.example/" + oEvent.eventId;
            displayWebview(website);
            // The answer comes back through success or failed, which check or uncheck the switch.
            getEventNotificationStatus();
        } else {
            // No event to show
            swNotify.setEnabled(false);
        }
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
    public void onClick(View v) {
        // Without an event there is no page to open.
        if (oEvent == null) return;
        String website = "https://www.events-site.example/" + oEvent.eventId;

        // Example: with eventId 42, the heats button loads the base address followed by
        // "42/heats".
        switch (v.getId()) {
            case R.id.fragment_event_details_btn_heats:
                displayWebview(website + "/heats");
                break;
            case R.id.fragment_event_details_btn_leaderboard:
                displayWebview(website + "/leaderboard");
                break;
            case R.id.fragment_event_details_btn_registration:
                displayWebview(website + "/reg");
                break;
            case R.id.fragment_event_details_btn_waivers:
                displayWebview(website + "/waiver");
                break;
        }
    }

    /**
     * Change notification status server side
     * <p>
     * This function fetches the base notification url, which is used to update the notification status
     */
    private void setEventNotification(final boolean isEnabled) {

        // Reads the configuration node once; the result comes back in onDataChange.
        FirebaseUtils.getInstance().getFirebaseRef()
                .child("configuration")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // If the node has no children, no request is sent and no loading dialog
                        // appears.
                        if (dataSnapshot.hasChildren()) {
                            String base_notification_url = (String) dataSnapshot.child("base_notification_url").getValue();
                            submitNotification(base_notification_url, isEnabled);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Send notification false/true
     */
    private void submitNotification(String url, boolean isEnabled) {

        // The dialog is closed by onFailure, onSuccess or onResponseDate.
        showLoadingDialog();
        if (isEnabled) {
            EventHttp.submitEventNotification(getActivity(), url, oEvent.eventId, this);
            firebaseUtils.createEventNotification(oEvent.eventId);
        } else {
            // Turning notifications off sends -1 in place of the event id to the server, while the
            // Firebase record is deleted using the real id.
            EventHttp.submitEventNotification(getActivity(), url, -1L, this);
            firebaseUtils.deleteEventNotification(oEvent.eventId);
        }
    }

    private void getEventNotificationStatus() {
        firebaseUtils.getEventNotificationStatus(oEvent.eventId, this);
    }

    private void displayWebview(String url) {
        // JavaScript is enabled and a new client is set on every load, including each button
        // press.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new EventWebViewClient());
        webView.loadUrl(url);
    }

    private class EventWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView, and
            // the loading dialog is closed on each such link.
            view.loadUrl(url);
            dismissLoadingDialog();
            return true;
        }
    }

    @Override
    public void success(FirebaseUser firebaseUser) {
        // Setting the switch here triggers its change listener, just as a user toggle would.
        swNotify.setChecked(true);
    }

    @Override
    public void failed(FirebaseUtils.ErrorType errorType) {
        swNotify.setChecked(false);
    }

    @Override
    public void onFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(ResponseBody body) {
        dismissLoadingDialog();
    }

    @Override
    public void onResponseDate(List<Event> event) {
        // The event list is ignored; only the dialog is closed.
        dismissLoadingDialog();
    }

}
