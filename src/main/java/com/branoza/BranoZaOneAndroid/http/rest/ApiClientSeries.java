package com.branoza.BranoZaOneAndroid.http.rest;

import android.os.Handler;
import android.os.Looper;

import com.branoza.BranoZaOneAndroid.utils.UserPreferences;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The requests pass absolute URLs (@Url), so the base URL only has to be a valid one: the stored
 * mobile API base when there is one.
 */
public class ApiClientSeries {

    private static Retrofit retrofit = null;

    // Callbacks run on the main thread, as Retrofit does on a device.
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    public static Retrofit getClient() {
        if (retrofit == null) {
            String baseUrl = UserPreferences.getInstance().getBaseMobileApiUrl();
            if (baseUrl == null || !baseUrl.startsWith("http") || !baseUrl.endsWith("/")) {
                baseUrl = "http://localhost/";
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }
}
