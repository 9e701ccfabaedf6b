package com.branoza.BranoZaOneAndroid.http.rest;

import android.os.Handler;
import android.os.Looper;

import com.branoza.BranoZaOneAndroid.utils.UserPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The requests pass absolute URLs (@Url), so the base URL only has to be a valid one: the stored
 * mobile API base when there is one. Callbacks run on the main thread, as Retrofit does on a
 * device.
 */
public class ApiClientLeaderboard {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            String baseUrl = UserPreferences.getInstance().getBaseMobileApiUrl();
            if (baseUrl == null || !baseUrl.startsWith("http") || !baseUrl.endsWith("/")) {
                baseUrl = "http://localhost/";
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
