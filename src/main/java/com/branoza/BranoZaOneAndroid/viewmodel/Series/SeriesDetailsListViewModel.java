/*
 * Loads the series items for one series, location and mid combination through SeriesHttp, keeps
 * them sorted by title, and tells a ViewModelListener whether loading succeeded. Callers set the
 * public series_id, location_id and mid fields before calling loadData or reloadData, because the
 * request reads them at call time. loadData reuses items already held, while reloadData always
 * sends a request. Results arrive in seriesCallback, which stores the list and notifies the
 * listener.
 */
package com.branoza.BranoZaOneAndroid.viewmodel.Series;

import android.content.Context;

import com.branoza.BranoZaOneAndroid.http.httpHelper.SeriesHttp;
import com.branoza.BranoZaOneAndroid.model.Series.SeriesItem;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.Section;
import com.branoza.BranoZaOneAndroid.viewmodel.ViewModelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesDetailsListViewModel {

    public int series_id;
    public String location_id;
    public String mid;
    private List<SeriesItem> seriesItems = new ArrayList<>();
    private List<Section> sections = new ArrayList<>();

    public static SeriesDetailsListViewModel onCreate(Context context, ViewModelListener listener) {
        return new SeriesDetailsListViewModel(context, listener);
    }

    public SeriesDetailsListViewModel(Context _context, ViewModelListener listener) {
        mContext = _context;
        mListener = listener;
    }

    public List<SeriesItem> getSeriesItems() {
        return seriesItems;
    }

    /**
     * The list is rebuilt on each call by clearing the one shared list and appending every item's
     * sections in title order. A caller holding the returned list sees it change on the next call.
     */
    public List<Section> getSections() {
        sections.clear();
        for (SeriesItem item : seriesItems)
            sections.addAll(item.sections);
        return sections;
    }

    public void loadData() {
        if (seriesItems.size() > 0)
            mListener.onLoadSuccess();
        else
            retrieveSeriesDetailsList();
    }

    public void reloadData() {

        retrieveSeriesDetailsList();
    }

    private Context mContext;

    private ViewModelListener mListener;

    private void retrieveSeriesDetailsList() {
        SeriesHttp.retrieveSeriesDetailsList(series_id, location_id, mid, seriesCallback);
    }

    private Callback<List<SeriesItem>> seriesCallback = new Callback<List<SeriesItem>>() {
        @Override
        public void onResponse(Call<List<SeriesItem>> call, Response<List<SeriesItem>> response) {
            try {
                List<SeriesItem> data = response.body();
                if (data != null) {
                    // This sorts by title ignoring case, so "beta" comes before "Delta". A null
                    // title throws inside compare, and the catch below then reports it as a load
                    // failure.
                    Collections.sort(data, new Comparator<SeriesItem>() {
                        @Override
                        public int compare(SeriesItem item, SeriesItem other) {
                            return item.title.compareToIgnoreCase(other.title);
                        }
                    });
                    seriesItems = data;
                    mListener.onLoadSuccess();
                } else
                    mListener.onLoadFailure();
            } catch (Exception e) {
                e.printStackTrace();
                mListener.onLoadFailure();
            }
        }

        @Override
        public void onFailure(Call<List<SeriesItem>> call, Throwable t) {
            mListener.onLoadFailure();
        }
    };
}
