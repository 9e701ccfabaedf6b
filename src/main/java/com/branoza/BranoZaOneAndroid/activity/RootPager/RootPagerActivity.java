/*
 * Hosts a workouts fragment and a WebView behind a bottom navigation bar and switches between them
 * as tabs are chosen. onCreate first starts an asynchronous Firebase read of the configuration
 * node, which fills the base web service strings. It then reads the event and location extras,
 * sets up the toolbar and shows the workouts fragment. Non-workout tabs hide the fragment
 * container, append the event's ids to the matching base string and load the result in the
 * WebView; the workouts tab restores the container and replaces the fragment again. Back, from the
 * key or the toolbar arrow, ends the activity.
 */
package com.branoza.BranoZaOneAndroid.activity.RootPager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Base.FragmentActivity;
import com.branoza.BranoZaOneAndroid.fragment.ViewFragments.WorkoutsFragment;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro.TextViewMontserratBold;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class RootPagerActivity extends FragmentActivity {

    public static final String EVENT_KEY = "com.branoza.BranoZaOneAndroid.activity.EventMenuDetailsActivity.EVENT";
    public static final String BUNDLE_EVENT_MENU = "com.branoza.BranoZaOneAndroid.fragment.EventMenuDetailsFragment_EVENT";

    private EventItem eventItem;
    private DialogFragment loadingDialog;
    private BottomNavigationView navigationView;
    private DialogFragment noNetworkDialog;
    private LinearLayout fragment_welcome_view_pager;
    private WebView webView;
    private ImageView headerImageView;
    private TextViewMontserratBold gymNameTitleTextView;
    /**
     * Base URLs for the web tabs. They stay empty until the configuration read completes, so a tab
     * chosen before then builds a URL that starts with only the query part.
     */
    private String base_webview_activity_service = "";
    private String base_webview_class_service = "";
    private String base_webview_leaderboard_service = "";
    private String base_webview_workout_service = "";
    private String base_webview_membership_service = "" ;
    private Toolbar activity_fragment_toolbar;

    /**
     * Location id taken from the intent's location extra; it is passed to every new workouts
     * fragment.
     */
    public String location_id = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_root_pager);
        // This call only starts the read; its listener fills the base strings later, after
        // onCreate has returned.
        retrieveConfigurationInfo();

        navigationView = findViewById(R.id.navigationView);
        webView = findViewById(R.id.webView);
        gymNameTitleTextView = findViewById(R.id.gymNameTitleTextView);
        eventItem = getIntent().getParcelableExtra(EVENT_KEY);

        headerImageView = findViewById(R.id.headerImageView);
        fragment_welcome_view_pager = findViewById(R.id.fragment_welcome_view_pager);
        // The intent must carry an EventItem under EVENT_KEY; its fields are read here and in
        // every tab URL.
        gymNameTitleTextView.setText(eventItem.locationName);

        setUpHeader();
        // Must run before anything else calls getSupportActionBar, because it installs the toolbar
        // as the action bar.
        setUpToolBar();

        location_id = getIntent().getStringExtra("location");

        replaceWorkoutsFragment(eventItem, location_id);

        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                String webview_url = "";
                // Default for the web tabs is to hide the fragment container and show the WebView;
                // the workouts case below reverses this.
                fragment_welcome_view_pager.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                switch (item.getItemId()) {
                    case R.id.menuItemWorkouts:
                        fragment_welcome_view_pager.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        // Builds a new fragment each time, so every return to this tab adds
                        // another back stack entry.
                        replaceWorkoutsFragment(eventItem, location_id);
                        break;
                    case R.id.menuItemLeaderboard:
                        // Example: with mid 7 and locationId 3 this yields the base followed by
                        // mid=7&location_id=3&class_date=, with the date value left empty.
                        webview_url = base_webview_leaderboard_service + "mid=" +
                                eventItem.mid + "&location_id=" +
                                eventItem.locationId + "&class_date=";

                        Log.d("TAG", webview_url);
                        displayWebview(webview_url);

                        break;
                    case R.id.menuItemClasses:
                        webview_url = base_webview_class_service + "mid=" +
                                eventItem.mid + "&location_id=" +
                                eventItem.locationId + "&class_date=";
                        Log.d("TAG", webview_url);
                        displayWebview(webview_url);
                        break;
                    case R.id.menuItemMembership:
                        // Membership pages take only the member id, with no location or date
                        // parameters.
                        webview_url = base_webview_membership_service + "mid=" +
                                eventItem.mid ;
                        Log.d("TAG", webview_url);
                        displayWebview(webview_url);
                        break;
                }
                // Returning true marks the tapped item as selected for every menu id, including
                // ids the switch does not handle.
                return true;
            }
        });

    }

    private void retrieveConfigurationInfo(){
        FirebaseUtils.getInstance().getFirebaseRef().child("configuration").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An empty or missing node leaves every base string unchanged, and each key is
                // copied only if present, so an absent key keeps its empty default.
                if (dataSnapshot.hasChildren()) {
                    if (dataSnapshot.child("base_webview_membership_service").exists())
                    {
                        base_webview_membership_service = (String) dataSnapshot.child("base_webview_membership_service").getValue();
                        Log.d("MENBERSHIP", base_webview_membership_service);
                    }
                    if (dataSnapshot.child("base_webview_class_service").exists())
                    {
                        base_webview_class_service = (String) dataSnapshot.child("base_webview_class_service").getValue();
                    }

                    if (dataSnapshot.child("base_webview_leaderboard_service").exists())
                    {
                        base_webview_leaderboard_service = (String) dataSnapshot.child("base_webview_leaderboard_service").getValue();
                    }
                    if (dataSnapshot.child("base_webview_workout_service").exists())
                    {
                        base_webview_workout_service = (String) dataSnapshot.child("base_webview_workout_service").getValue();
                    }


                }


            }

            // A cancelled or denied read is ignored, which leaves the base strings empty.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private class EventWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each navigated link inside this same WebView rather than handing it to another
            // app; returning true tells the WebView that the load was handled here.
            view.loadUrl(url);
            dismissLoadingDialog();
            return true;
        }
    }

    private void displayWebview(String url){
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript support and a new client are reapplied on every tab switch before the URL
        // loads.
        webView.setWebViewClient(new EventWebViewClient());
        webView.loadUrl(url);
    }


    /**
     * Swaps a fresh fragment into the fragment_welcome_view_pager container; each call pushes one
     * back stack entry.
     */
    public void replaceWorkoutsFragment(EventItem eventItem, String location) {
        WorkoutsFragment newFragment = WorkoutsFragment.newInstance(eventItem, location);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.fragment_welcome_view_pager, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    public void setUpToolBar(){
        // Installs the toolbar as the support action bar, which the getSupportActionBar calls here
        // and in setTitleImage need in order to be non-null.
        setSupportActionBar(findViewById(R.id.activity_fragment_toolbar));
        activity_fragment_toolbar = findViewById(R.id.activity_fragment_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // clear FLAG_TRANSLUCENT_STATUS flag:
        Window window = getWindow();
        // The status bar color takes effect only once the translucent flag is cleared and the
        // window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.bgActionBar));

        Toolbar toolbar = findViewById(R.id.activity_fragment_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.bgActionBar));

        // Replaces the text title with a centered logo image.
        setTitleImage(R.drawable.logo_headonly);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);

    }

    public void setUpHeader() {
    }

    /**
     * Hides the action bar title and shows a custom view holding the given drawable, sized to fill
     * the bar with centered gravity.
     */
    public void setTitleImage(int intResourceId) {
        //显示图像
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View customView = LayoutInflater.from(this).inflate(R.layout.view_action_bar_title, null);
        ((ImageView) customView.findViewById(R.id.view_action_bar_title_iv_title)).setImageResource(intResourceId);
        //设置居中
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(customView, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, which may only pop a fragment back stack entry, so back always
        // closes the activity.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled the same way as the back key.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void dismissLoadingDialog() {
        // The null check and the reset make repeated calls harmless when no dialog is showing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }



}
