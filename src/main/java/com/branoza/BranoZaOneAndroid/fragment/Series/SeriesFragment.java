/*
 * Lists the series of an event under a header image and opens SeriesDetailsActivity for the row
 * the user taps. Its data comes from the SeriesActivity host, which onCreate copies into fields.
 * onViewCreated builds the view model, header, adapter and click handler, and onStart shows the
 * header and requests the list. The view model answers through onLoadSuccess, which takes its
 * seriesItems and fills the adapter, or through onLoadFailure, which only closes the loading
 * dialog.
 */
package com.branoza.BranoZaOneAndroid.fragment.Series;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Series.SeriesActivity;
import com.branoza.BranoZaOneAndroid.activity.Series.SeriesDetailsActivity;
import com.branoza.BranoZaOneAndroid.adapter.SeriesListAdapter;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.model.Series.SeriesItem;
import com.branoza.BranoZaOneAndroid.viewmodel.Series.SeriesListViewModel;
import com.branoza.BranoZaOneAndroid.viewmodel.ViewModelListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SeriesFragment extends RootFragment implements ViewModelListener {
    private SeriesListViewModel vmSeriesList;

    private ListView seriesListView;

    private SeriesListAdapter seriesListAdapter;
    private List<SeriesItem> lsSeriesItem = new ArrayList<>();

    private String locationId;
    private String midId;
    private String series;

    /**
     * Set by the first load request and never cleared in this class, so the loading dialog shows
     * at most once per fragment instance.
     */
    private boolean isLoadedFirst;

    private EventItem eventItem;
    private ImageView headerImageView;

    public static SeriesFragment newInstance() {
        return new SeriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a SeriesActivity; without a host the fields stay null and loadSeries
        // later does nothing.
        SeriesActivity parentActivity = (SeriesActivity)getActivity();
        if(parentActivity != null) {
            eventItem = parentActivity.eventItem;
            locationId = parentActivity.location_id;
            midId = parentActivity.midId;
            series = parentActivity.series;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        seriesListView = view.findViewById(R.id.fragment_series_lv_series);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        vmSeriesList = SeriesListViewModel.onCreate(getActivity(), this);

        View headerView = inflater.inflate(R.layout.header_series, null);
        headerImageView = headerView.findViewById(R.id.header_series_iv_bg);
        // The header is added before setAdapter, so it takes list position 0, which the click
        // handler below relies on.
        seriesListView.addHeaderView(headerView);

        seriesListAdapter = new SeriesListAdapter(getActivity(), this);
        seriesListView.setAdapter(seriesListAdapter);

        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header, so a tap on position 3 reads lsSeriesItem index 2.
                if(position == 0) // Header
                    return;

                final SeriesItem seriesItem = lsSeriesItem.get(position - 1);

                // The detail screen receives this screen's event, location id and mid id, plus the
                // tapped row's series id, under these keys.
                Intent intent = new Intent(getActivity(), SeriesDetailsActivity.class);
                intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesDetailsActivity.EVENT", eventItem);
                intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesDetailsActivity.LOCATION_ID", locationId);
                intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesDetailsActivity.MID_ID", midId);
                intent.putExtra("com.branoza.BranoZaOneAndroid.activity.SeriesDetailsActivity.SERIES_ID", seriesItem.id);

                getActivity().startActivity(intent);
            }
        });
    }

    private void displayHeader() {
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

        // Each start requests data again with loadData, but the dialog appears only on the first
        // request.
        loadSeries(false, true);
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
        return R.layout.fragment_series;
    }

    private void loadSeries(boolean isReloadData, boolean isShowLoadingDialog) {
        try {
            // With no event there is nothing to request, and no dialog is shown.
            if(eventItem == null)
                return;
            if (isShowLoadingDialog && !isLoadedFirst) {
                showLoadingDialog();
            }

            isLoadedFirst = true;

            // The view model's series_id is filled from the event's locationId before each load.
            vmSeriesList.series_id = eventItem.locationId;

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
        seriesListAdapter.setItems(lsSeriesItem);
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
        // The view model's own list is taken, so later clicks index the same items the adapter
        // shows.
        lsSeriesItem = vmSeriesList.seriesItems;
        displayListView();
    }

    @Override
    public void onLoadDataSuccess(String response) {

    }
}
