/*
 * Retrofit declarations for the workout, class, leaderboard, benchmark and series requests,
 * created from the client that ApiClientWorkout builds and the other two client classes return.
 * Methods that return ResponseBody hand the raw reply to the caller to parse, while the typed
 * lists are decoded by that client's Gson converter. Retrofit leaves a @Query parameter out of the
 * URL when its value is null, so a caller can skip a filter by passing null.
 */
package com.branoza.BranoZaOneAndroid.http.rest;

import com.branoza.BranoZaOneAndroid.model.Series.SeriesItem;
import com.branoza.BranoZaOneAndroid.model.Views.Benchmark.Benchmark;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassItem;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Every endpoint URL comes whole from the stored configuration, so each method takes it as its
 * first argument; the other arguments are query values (or form fields).
 */
public interface ApiInterface {

    /**
     * Each of the eight filters is sent under the snake-case name in its annotation; the Java
     * parameter names play no part in the request.
     */
    @GET
    Call<ResponseBody> retrieveLeaderboard(@Url String url, @Query("mid") String mid, @Query("trackid") String trackid,
                                           @Query("class_id") String classId, @Query("level_id") String levelId,
                                           @Query("start") String start, @Query("end") String end,
                                           @Query("location") String location, @Query("gender") String gender);

    @GET
    Call<List<Benchmark>> retrieveBenchmark(@Url String url, @Query("mid") String mid, @Query("location") String location);

    @GET
    Call<ResponseBody> retrieveLeaderboardHeader(@Url String url, @Query("location") String location);

    @GET
    Call<ResponseBody> retrieveBenchmarkHeader(@Url String url, @Query("location") String location);

    @GET
    Call<ResponseBody> retrieveTrakingWorkoutHeader(@Url String url, @Query("location") String location);

    @GET
    Call<List<SeriesItem>> retrieveSeriesList(@Url String url, @Query("location") String location);

    /**
     * id is an int and is sent as its decimal text, for example id=12.
     */
    @GET
    Call<List<SeriesItem>> retrieveSeriesDetailsList(@Url String url, @Query("id") int id, @Query("location") String location, @Query("mid") String mid);

    /**
     * The URL already carries the whole query.
     */
    @GET
    Call<ResponseBody> submitDefaultProgram(@Url String url);

    /**
     * date must already be yyyy-MM-dd; WorkoutHttp.retrieveWorkouts converts it before calling.
     */
    @GET
    Call<ArrayList<WorkoutItem>> retrieveWorkouts(@Url String url, @Query("date") String date, @Query("mid") String mid, @Query("location") String location);

    /**
     * WorkoutHttp reads the image URL from the data field of this raw body.
     */
    @GET
    Call<ResponseBody> retrieveHeaderImage(@Url String url, @Query("key") String key, @Query("location") String location);

    /**
     * The URL already carries the whole query.
     */
    @GET
    Call<ResponseBody> submitScore(@Url String url);

    /**
     * Each map entry becomes one form field of the POST body; Retrofit rejects a null key or value
     * in the map.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> submitMultipleScore(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * The query order here is date, location, mid, unlike the date, mid, location order of
     * retrieveWorkouts, so positional arguments must follow this signature.
     */
    @GET
    Call<ArrayList<ClassItem>> retrieveClasses(@Url String url, @Query("date") String date, @Query("location") String location, @Query("mid") String mid);

    /**
     * The URL already carries the whole query.
     */
    @GET
    Call<ResponseBody> submitSignUpClasses(@Url String url);
}
