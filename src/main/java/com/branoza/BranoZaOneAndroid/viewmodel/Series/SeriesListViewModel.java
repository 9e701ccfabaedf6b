/*
 * Fetches the series list for the public series_id through SeriesHttp and reports the outcome
 * through a ViewModelListener with no data argument; callers read the public seriesItems field
 * afterwards. loadData skips the request when items are already held, while reloadData always asks
 * again. The callback swaps in the new list only when the response body is non-null.
 */
package com.branoza.BranoZaOneAndroid.viewmodel.Series;

import android.content.Context;

import com.branoza.BranoZaOneAndroid.http.httpHelper.SeriesHttp;
import com.branoza.BranoZaOneAndroid.model.Series.SeriesItem;
import com.branoza.BranoZaOneAndroid.viewmodel.ViewModelListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeriesListViewModel {

    public String series_id;
    public List<SeriesItem> seriesItems = new ArrayList<>();

    public static SeriesListViewModel onCreate(Context context, ViewModelListener listener) {
        return new SeriesListViewModel(context, listener);
    }

    public SeriesListViewModel(Context _context, ViewModelListener listener) {
        mContext = _context;
        mListener = listener;
    }

    public void loadData() {
        if (seriesItems.size() > 0)
            mListener.onLoadSuccess();
        else
            retrieveSeriesList();
    }

    public void reloadData() {
        retrieveSeriesList();
    }

    private Context mContext;
    private ViewModelListener mListener;

    private void retrieveSeriesList() {
        SeriesHttp.retrieveSeriesList(series_id, seriesCallback);
    }

    private Callback<List<SeriesItem>> seriesCallback = new Callback<List<SeriesItem>>() {
        @Override
        public void onResponse(Call<List<SeriesItem>> call, Response<List<SeriesItem>> response) {
            try {
                List<SeriesItem> data = response.body();
                // Retrofit gives a null body for an error response, which leaves the previous
                // items in place and reports failure. An empty list still counts as success, but a
                // later loadData will fetch again because its size is zero.
                if (data != null) {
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
