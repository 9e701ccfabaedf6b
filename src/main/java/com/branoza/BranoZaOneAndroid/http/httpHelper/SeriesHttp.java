/*
 * Starts asynchronous series-workout requests through the series API client, with endpoint URLs
 * read from UserPreferences at call time. Each method logs the built URL and enqueues the caller's
 * typed callback, so parsing and error handling live with the caller.
 */
package com.branoza.BranoZaOneAndroid.http.httpHelper;

import android.util.Log;

import com.branoza.BranoZaOneAndroid.http.rest.ApiClientSeries;
import com.branoza.BranoZaOneAndroid.http.rest.ApiInterface;
import com.branoza.BranoZaOneAndroid.model.Series.SeriesItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class SeriesHttp {

    public static void retrieveSeriesList(String location, Callback<List<SeriesItem>> callback){
        ApiInterface apiInterface = ApiClientSeries.getClient().create(ApiInterface.class);
        Call<List<SeriesItem>> call = apiInterface.retrieveSeriesList(UserPreferences.getInstance().getSeriesWorkoutListUrl(), location );
        Log.d("series_list",call.request().url().toString());
        call.enqueue(callback);
    }

    public static void retrieveSeriesDetailsList(int id, String location, String mid, Callback<List<SeriesItem>> callback){
        ApiInterface apiInterface = ApiClientSeries.getClient().create(ApiInterface.class);
        // The multi-score details URL is chosen when isSupportMultiScores() is true, and the
        // single-score one otherwise. Both use the same interface method and arguments, so the
        // flag changes only the endpoint.
        Call<List<SeriesItem>> call = apiInterface.retrieveSeriesDetailsList(UserPreferences.getInstance().isSupportMultiScores()?UserPreferences.getInstance().getSeriesWorkoutDetailsMultiListUrl():UserPreferences.getInstance().getSeriesWorkoutDetailsListUrl(), id, location, mid );
        Log.d("series_details_list",call.request().url().toString());
        call.enqueue(callback);
    }
}
