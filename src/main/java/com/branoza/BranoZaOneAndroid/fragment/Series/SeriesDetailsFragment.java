/*
 * Shows the sections of one series in a list under a header image, taking the event, location, mid
 * and series id from its SeriesDetailsActivity host. onViewCreated builds the view model with this
 * fragment as listener. onStart then loads the header and asks the view model for data. The view
 * model reports back through onLoadSuccess or onLoadFailure, which close the loading dialog and,
 * on success, fill the adapter. loadItems forces a reload that shows the dialog again.
 */
package com.branoza.BranoZaOneAndroid.fragment.Series;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Series.SeriesDetailsActivity;
import com.branoza.BranoZaOneAndroid.adapter.SeriesDetailsListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.viewmodel.Series.SeriesDetailsListViewModel;
import com.branoza.BranoZaOneAndroid.viewmodel.ViewModelListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SeriesDetailsFragment extends RootFragment implements ViewModelListener {
    private SeriesDetailsListViewModel vmSeriesList;

    private ListView seriesListView;

    private SeriesDetailsListAdapter seriesListAdapter;
    private List<Section> lsSections = new ArrayList<>();

    private String locationId;
    private String midId;
    private int series_id;
    /**
     * Set by the first load request, so the loading dialog appears only once until loadItems
     * clears it.
     */
    private boolean isLoadedFirst;

    private EventItem eventItem;
    private ImageView headerImageView;

    public static SeriesDetailsFragment newInstance() {
        return new SeriesDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a SeriesDetailsActivity; its fields are copied once here, and the mid
        // id is also stored in the shared UserPreferences instance.
        SeriesDetailsActivity parentActivity = (SeriesDetailsActivity)getActivity();
        if(parentActivity != null) {
            eventItem = parentActivity.eventItem;
            locationId = parentActivity.location_id;
            midId = parentActivity.midId;
            series_id = parentActivity.series_Id;

            UserPreferences.getInstance().setWorkoutItemMidId(midId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        seriesListView = view.findViewById(R.id.fragment_series_details_lv_series);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        vmSeriesList = SeriesDetailsListViewModel.onCreate(getActivity(), this);

        View headerView = inflater.inflate(R.layout.header_series, null);
        headerImageView = headerView.findViewById(R.id.header_series_iv_bg);
        // The header is added before setAdapter, so it sits at list position 0 above the section
        // rows.
        seriesListView.addHeaderView(headerView);

        seriesListAdapter = new SeriesDetailsListAdapter(getActivity(), this);
        seriesListView.setAdapter(seriesListAdapter);
    }

    private void displayHeader() {
        // Posted to the UI thread; any failure, such as a null eventItem, is printed and no header
        // image is loaded.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.with(getActivity()).load(eventItem.menuImg).placeholder(R.drawable.logo).into(headerImageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        displayHeader();

        // Runs on every start with loadData rather than reloadData, and shows the dialog only if
        // nothing was requested before.
        loadSeriesItems(false, true);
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
        return R.layout.fragment_series_details;
    }

    public void loadItems()
    {
        // Clearing the flag lets loadSeriesItems show the loading dialog again for this forced
        // reload.
        isLoadedFirst = false;
        loadSeriesItems(true, true);
    }

    private void loadSeriesItems(boolean isReloadData, boolean isShowLoadingDialog) {
        try {
            // Without an event nothing is requested and no dialog opens, so no callback is left to
            // dismiss one.
            if(eventItem == null)
                return;
            if (isShowLoadingDialog && !isLoadedFirst) {
                showLoadingDialog();
            }

            isLoadedFirst = true;

            // The view model reads these ids on the next load, so they are set before each call.
            vmSeriesList.series_id = series_id;
            vmSeriesList.location_id = locationId;
            vmSeriesList.mid = midId;

            if (isReloadData) {
                vmSeriesList.reloadData();
            } else {
                vmSeriesList.loadData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void displayListView() {
        seriesListAdapter.setItems(lsSections);
        seriesListAdapter.notifyDataSetChanged();
    }

    //ViewModelListener

    @Override
    public void onLoadFailure() {
        dismissLoadingDialog();
    }

    @Override
    public void onLoadSuccess() {
        dismissLoadingDialog();
        // The list is replaced by the view model's sections rather than copied, and then the
        // adapter is refreshed.
        lsSections = vmSeriesList.getSections();
        displayListView();
    }

    @Override
    public void onLoadDataSuccess(String response) {

    }
}
