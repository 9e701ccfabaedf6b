/*
 * Shows the user's home list: a header with name, today's date and profile picture, and a list of
 * memberships and events where each row opens a different screen. The list first shows whatever
 * getDataFromDataBase returns. FirebaseUtils.retrieveUserInfo then calls back into
 * withDatabaseRef, which asks the shared EventsViewModel to load events, and onLoadSuccess hands
 * the result to displayItems; a swipe refresh repeats that load. displayItems keeps lsEvents and
 * lsEventGroups index-aligned, and the row click handler relies on that pairing. A captured
 * profile picture is uploaded, and the isUploadingImage flag holds back the delayed remote reload
 * until the upload ends.
 */
package com.branoza.BranoZaOneAndroid.fragment.Events;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Alerts.AlertsActivity;
import com.branoza.BranoZaOneAndroid.activity.Events.EventSummaryActivity;
import com.branoza.BranoZaOneAndroid.activity.Kiosk.KioskActivity;
import com.branoza.BranoZaOneAndroid.activity.Main.MainActivity;
import com.branoza.BranoZaOneAndroid.activity.RootPager.MainDetailActivity;
import com.branoza.BranoZaOneAndroid.activity.Series.SeriesActivity;
import com.branoza.BranoZaOneAndroid.adapter.EventsListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.CameraFragment;
import com.branoza.BranoZaOneAndroid.http.httpHelper.ProfileHttp;
import com.branoza.BranoZaOneAndroid.model.EventGroup;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.classes_submenu.ClassesSubMenu;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.view.dialog.events.ShowQRDialog;
import com.branoza.BranoZaOneAndroid.viewmodel.DataLoadListener;
import com.branoza.BranoZaOneAndroid.viewmodel.Events.EventsViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own callback for three sources: swipe-to-refresh (onRefresh), FirebaseUtils user
 * lookup (success, withDatabaseRef, failed) and the view model's event load (onLoadSuccess,
 * onLoadFailure).
 */
public class EventsFragment extends CameraFragment implements SwipeRefreshLayout.OnRefreshListener, FirebaseUtils.Callback, DataLoadListener<EventItem, Boolean> {

    public static EventsFragment newInstance() {
        return new EventsFragment();
    }

    private TextView tvName;
    private TextView tvDate;
    private ImageView eventsQRImageView;
    private FrameLayout notificationsBadgeFrameLayout;
    private ListView lvEvents;
    private ImageView ivUser;
    private EventsListAdapter adapter;
    private SQLiteDatabase mDb;
    private SwipeRefreshLayout swipeRefreshLayout;

    private EventsViewModel viewModel;
    
    /**
     * Parallel to lsEvents: entry i belongs to row i, and its description is compared with "1" and
     * "2" on click to choose the target screen.
     */
    private List<EventGroup> lsEventGroups = new ArrayList<>();
    private List<ClassesSubMenu> classesSubMenuList = new ArrayList<>();

    /**
     * Rows in display order, replaced as a whole by displayItems rather than edited in place.
     */
    private List<EventItem> lsEvents = new ArrayList<>();

    private static final int PICK_PHOTOS_REQUEST_CODE = 1;
    private static final int CAPTURE_IMAGES_FROM_CAMERA = 2;

    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;

    TransferUtility transferUtility;
    TransferObserver observer;

    protected String imageFilePath;

    private String base64Image = "";

    @Override
    protected int getFragmentViewResId() {
        return R.layout.fragment_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is a shared instance; submitRetrieveEvents sets this fragment as its
        // listener before each load.
        viewModel = EventsViewModel.getInstance();

        ivUser = view.findViewById(R.id.fragment_events_iv_user);
        tvName = view.findViewById(R.id.fragment_events_tv_name);
        tvDate = view.findViewById(R.id.fragment_events_tv_date);
        lvEvents = view.findViewById(R.id.fragment_events_listview);
        eventsQRImageView = view.findViewById(R.id.eventsQRImageView);
        eventsQRImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQRDialog();
            }
        });

        notificationsBadgeFrameLayout = view.findViewById(R.id.notificationsBadgeFrameLayout);
        notificationsBadgeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNotificationsActivity();
            }
        });

        adapter = new EventsListAdapter(getActivity());
        lvEvents.setAdapter(adapter);

        // Fills the list before any network data arrives; getDataFromDataBase builds a new empty
        // list, so the first display is empty.
        displayEventsFromDataBase();

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row position indexes both lsEvents and lsEventGroups, which only works because
                // displayItems appends to both in the same order.
                EventItem eventItem = lsEvents.get(position);
                // The mid is written into the list's own EventItem before branching, so the series
                // and detail screens receive it inside the EVENT extra.
                eventItem.mid = getMidByLocation(lsEventGroups.get(position).description);
                // Group "1" opens the events summary and group "2" opens the kiosk; any other
                // group goes through the series check or the detail screen.
                if (lsEventGroups.get(position).description.equals("1")) {
                    Intent intent = new Intent(getActivity(), EventSummaryActivity.class);
                    getActivity().startActivity(intent);
                } else if (lsEventGroups.get(position).description.equals("2")) {
                    Intent intent = new Intent(getActivity(), KioskActivity.class);
                    intent.putExtra("location", lsEventGroups.get(position).description);
                    getActivity().startActivity(intent);

                } else {
                    // Only rows flagged as a series look up the series preference; others go
                    // straight to the detail screen below.
                    if (eventItem.series.equals("1")) {
                        String storedSeries = UserPreferences.getInstance().getSeries();

                        String[] seriesEntries = storedSeries.split(",");

                        // each entry is "locationId:mid:series"
                        for (String entry : seriesEntries) {
                            String[] fields = entry.split(":");

                            // Entries that do not split into exactly three fields are skipped, so
                            // a malformed entry cannot throw here.
                            if (fields.length == 3) {
                                String locationIdArg = fields[0];
                                String midArg = fields[1];
                                String seriesArg = fields[2];
                                // Matching is on the third field, not the first. For example, with
                                // the preference "5:A7:9" and a row whose locationId is "9",
                                // SeriesActivity gets LOCATION_ID "5", MID_ID "A7" and SERIES "9".
                                if (eventItem.locationId.equals(seriesArg)) {
                                    Intent intent = new Intent(getActivity(), SeriesActivity.class);
                                    intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesActivity.EVENT", eventItem);
                                    intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesActivity.LOCATION_ID", locationIdArg);
                                    intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesActivity.MID_ID", midArg);
                                    intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesActivity.SERIES", seriesArg);
                                    getActivity().startActivity(intent);

                                    // Returning here stops the detail screen below from opening as
                                    // well.
                                    return;
                                }
                            }
                        }
                    }
                    // Reached for non-series rows and for series rows with no matching preference
                    // entry.
                    Intent intent = new Intent(getActivity(), MainDetailActivity.class);
                    intent.putExtra("com.branoza.BranoZaOneAndroid.activity.EventMenuDetailsActivity.EVENT", eventItem);
                    intent.putExtra("location", eventItem.locationId);
                    getActivity().startActivity(intent);
                }

            }
        });

        swipeRefreshLayout = view.findViewById(R.id.fragment_events_swipe);
        swipeRefreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.fragment_events_iv_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });

        // load events
        FirebaseUtils.getInstance().retrieveUserInfo(this);
        // Runtime permission requests only exist from API 23 onward; older versions grant them at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
    }

    public void showQRDialog() {
        new ShowQRDialog(getContext()).show();
    }

    /**
     * The mid preference holds comma-separated "location:mid" pairs. For example, with
     * "10:A7,12:B3" and location "12", this returns "B3". The last matching entry wins, and "" is
     * returned when none match. An entry whose first field matches must contain a colon, otherwise
     * fields[1] throws.
     */
    public String getMidByLocation(String location) {

        String result = "";
        String storedMids = UserPreferences.getInstance().getMid();
        String[] midPairs = storedMids.split(",");

        for (String pair : midPairs) {
            String[] fields = pair.split(":");

            if (fields[0].equals(location)) {
                result = fields[1];
            }
        }

        return result;
    }

    public void goToNotificationsActivity() {
        Intent intent = new Intent(getActivity(), AlertsActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleImageSmall(R.drawable.logo);
        tvName.setText(UserPreferences.getInstance().getFullName());
        SimpleDateFormat fmt = new SimpleDateFormat("MMMM d, yyyy");
        Date d = new Date(); /* now */
        String formattedDate = fmt.format(d);
        tvDate.setText(formattedDate);
        ivUser.setImageResource(R.drawable.ic_action_user);
        downloadImageAWS();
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

        // A refresh turns on the swipe indicator and passes true to loadEvents, so the view
        // model's loading indicator is requested too.
        hideRefreshIndicator();

        submitRetrieveEvents(true, true);

    }

    private void hideRefreshIndicator() {
        // The change is deferred through post rather than made directly, so it can be called from
        // the HTTP and view-model callbacks.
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

    @Override
    public void success(FirebaseUser firebaseUser) {

    }

    /**
     * Each of read storage, write storage and camera is requested separately when not granted.
     * Storage is requested only when no rationale is due, and both storage requests share request
     * code 1. Returns true only when a camera request was issued and false when the activity is
     * gone.
     */
    private boolean checkPermissions() {

        if (getActivity() == null) return false;

        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // No explanation needed, we can request the permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // No explanation needed, we can request the permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera is requested whenever it is missing, with no rationale check, unlike the
            // storage permissions.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            return true;
        } else {
            return false;
        }
    }

    //-----------------------------------AWS CALL---------------------------------------------------
    @Override
    protected void imageCaptured(File image) {

        // Shows the local file at once as a circular preview, so the avatar changes before the
        // upload finishes.
        Glide.with(this).load(image).circleCrop().into(ivUser);
        // Set before the upload starts so that downloadImageAWS, for example from a later onStart,
        // does not load the old remote picture over the preview.
        isUploadingImage = true;
        submitProfilePicture(true, image);
    }
    private void submitProfilePicture(boolean isShowLoading, File image){

        // Every callback path below dismisses the dialog and clears the upload flag.
        if (isShowLoading) showLoadingDialog();

        ProfileHttp.sendProfileImage(image, new ProfileHttp.HttpCall() {
            @Override
            public void onFailure() {
                // Clearing the flag on failure lets later onStart calls reload the remote picture
                // again.
                isUploadingImage = false;
                dismissLoadingDialog();
                hideRefreshIndicator();
                toastMessage("Please check your internet connection.");
            }

            @Override
            public void onSuccess(String imagePath) {
                isUploadingImage = false;
                dismissLoadingDialog();
                hideRefreshIndicator();
                // Bump the signature so the cached image is reloaded
                UserPreferences.getInstance().setSignatureVersion(Long.toString(System.currentTimeMillis()));


                // The fragment may have been detached while the upload ran; then there is no
                // header to refresh. The cast assumes the host is MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) mainActivity.updatedHeaderImage();
                // Runs after the flag is cleared; otherwise the guard in downloadImageAWS would
                // skip this reload.
                EventsFragment.this.downloadImageAWS();
            }
        });
    }

    /**
     * True only from imageCaptured until one of the upload callbacks runs.
     */
    private boolean isUploadingImage = false;
    private void downloadImageAWS() {
        // Skipping while uploading keeps the local preview from being replaced by the picture that
        // is about to change.
        if (isUploadingImage) return;

        // The load is delayed by 1000 ms through a handler message; the activity is re-checked
        // when it fires because the fragment may be detached by then.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getActivity() != null) {
                    // The URL is the base image URL plus the user's uuid plus ".jpg". The
                    // signature version is the cache key, so bumping it after an upload makes
                    // Glide fetch again instead of reusing the cached image.
                    Glide.with(getActivity()).load(UserPreferences.getInstance().getBaseImageUrl() + UserPreferences.getInstance().getUuid() + ".jpg").circleCrop()
                            .placeholder(R.drawable.ic_action_user)
                            .signature(new ObjectKey(UserPreferences.getInstance().getSignatureVersion()))
                            .into(ivUser);
                }
            }
        }.sendEmptyMessageDelayed(R.string.unexpected_error, 1000);
    }


    private void submitRetrieveEvents(boolean isShowRefresh, boolean isShowLoadingIndicator) {

        // The swipe indicator is turned on here only for a user refresh; the Firebase path passes
        // false.
        if (isShowRefresh) swipeRefreshLayout.setRefreshing(true);

        // Setting the listener on each load points the shared view model back at this fragment
        // before results arrive.
        viewModel.setListener(this);
        viewModel.loadEvents(isShowLoadingIndicator);

    }

    @Override
    public void withDatabaseRef(DataSnapshot snapshot) {
        // The name is read again from preferences when the Firebase user data arrives, then events
        // load without any indicator.
        tvName.setText(UserPreferences.getInstance().getFullName());
        submitRetrieveEvents(false, false);

    }

    @Override
    public void failed(FirebaseUtils.ErrorType type) {
        toastMessage(getString(R.string.unexpected_error));

    }

    public void displayEventsFromDataBase() {
        List<EventItem> list = getDataFromDataBase();
        displayItems(list);
    }

    /**
     * Builds rows in two passes: first every item whose locationId is neither "1" nor "2", in
     * input order, then every item with locationId "1". Items with locationId "2" are left out.
     * For input A(5), B(1), C(2), D(7) the rows are A, D, B: A gets the memberships header, B the
     * events header, and C is dropped.
     */
    public void displayItems(List<EventItem> list) {

        List<EventItem> newList = new ArrayList<>();
        lsEventGroups.clear();

        for (int i = 0; i < list.size(); i++) {

            // Membership items get a group entry alongside their row; items "1" and "2" are marked
            // as non-first here, and "1" items are re-marked in the second pass.
            if (!list.get(i).locationId.equals("1") && !list.get(i).locationId.equals("2")) {
                // Only index 0 of the input can carry the memberships header and the base64 image,
                // so if the first input item is "1" or "2", no membership row gets a header.
                if (i == 0) {
                    list.get(i).isFirstItem = 1;
                    list.get(i).sectorTittle = R.string.myMemberships;
                    list.get(i).base64Image = base64Image;
                    newList.add(list.get(i));
                } else {
                    newList.add(list.get(i));
                }
                EventGroup eventGroup = new EventGroup(0, list.get(i).locationName, list.get(i).locationId, R.drawable.logo);

                eventGroup.isComingSoon = false;

                lsEventGroups.add(eventGroup);

            } else list.get(i).isFirstItem = 0;

        }
        // Every "1" item is given the events header and marked first, so each such row shows a
        // header.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).locationId.equals("1")) {
                list.get(i).sectorTittle = R.string.eventsTitle;
                list.get(i).isFirstItem = 1;

                newList.add(list.get(i));

                EventGroup eventGroup = new EventGroup(0, list.get(i).locationName, list.get(i).locationId, R.drawable.logo);
                eventGroup.isComingSoon = false;

                lsEventGroups.add(eventGroup);

            }
        }

        // Both row lists are complete at this point, keeping the click handler's index pairing
        // valid.
        lsEvents = newList;
        displayListView();
    }


    /**
     * Builds and returns a new empty list each call, so callers always get zero items.
     */
    public List<EventItem> getDataFromDataBase() {
        List<EventItem> list = new ArrayList<>();


        return list;
    }

    /**
     * Compares stored and new items by matching locationId, skipping location "1", using their
     * toString output. Each match overwrites isSame, so the result reflects only the last matching
     * pair; with no stored items or no match it is false.
     */
    public boolean compareItems(List<EventItem> newList) {

        boolean isSame = false;

        if (getDataFromDataBase().size() > 0) {
            for (EventItem storedItem : getDataFromDataBase()) {
                for (EventItem newItem : newList) {
                    if (newItem.locationId.equals(storedItem.locationId) && !storedItem.locationId.equals("1")) {
                        isSame = newItem.toString().equals(storedItem.toString());
                    }
                }
            }
        }
        return isSame;
    }

    @Override
    public void onLoadSuccess(List<EventItem> result) {

        hideRefreshIndicator();
        displayItems(result);
    }

    @Override
    public void onLoadFailure(Boolean isIgnore) {

        hideRefreshIndicator();
        toastMessage("Please check your internet connection.");
    }

    public void deleteDataFromEventsDatabase() {


    }

    public void fillEventsDatabase(List<EventItem> eventItemList) {

    }

}
