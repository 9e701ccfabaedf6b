package com.branoza.BranoZaOneAndroid.http.rest;

import retrofit2.Retrofit;

/**
 * The same client as ApiClientWorkout: the requests pass absolute URLs (@Url).
 */
public class ApiClientLeaderboard {

    public static Retrofit getClient() {
        return ApiClientWorkout.getClient();
    }
}
