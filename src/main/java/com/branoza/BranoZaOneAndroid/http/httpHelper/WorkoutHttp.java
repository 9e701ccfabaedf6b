package com.branoza.BranoZaOneAndroid.http.httpHelper;

import android.util.Log;

import com.branoza.BranoZaOneAndroid.http.rest.ApiClientWorkout;
import com.branoza.BranoZaOneAndroid.http.rest.ApiInterface;
import com.branoza.BranoZaOneAndroid.model.Views.Workout.WorkoutItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Static entry points for the workouts of a day, the workout header image and score submission.
 * Every request is enqueued, so each method returns before any HttpCall method runs.
 */
public class WorkoutHttp {

    /**
     * Requests the workouts of one day. date arrives as MM/dd/yyyy or M/d/yyyy and is sent as
     * yyyy-MM-dd. The multi-score flag picks the endpoint.
     */
    public static void retrieveWorkouts(final HttpCall httpCall, String date, String mid, String location) {
        try {
            Date d = new SimpleDateFormat("MM/dd/yyyy").parse(date);
            date = new SimpleDateFormat("yyyy-MM-dd").format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            httpCall.onFailure();
            return;
        }
        UserPreferences preferences = UserPreferences.getInstance();
        String url = preferences.isSupportMultiScores() ? preferences.getWorkoutsListMultipleUrl() : preferences.getWorkoutsListUrl();
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);
        Call<ArrayList<WorkoutItem>> call = apiInterface.retrieveWorkouts(url, date, mid, location);
        call.enqueue(new Callback<ArrayList<WorkoutItem>>() {
            @Override
            public void onResponse(Call<ArrayList<WorkoutItem>> call, retrofit2.Response<ArrayList<WorkoutItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    httpCall.onResponseDate(response.body());
                } else {
                    httpCall.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<WorkoutItem>> call, Throwable t) {
                Log.d("workouts_list", "" + t);
                httpCall.onFailure();
            }
        });
    }

    /**
     * Fetches the header image URL for key at location from the data field of a JSON object.
     */
    public static void retrieveHeaderImage(final HeaderImageCall httpCall, String key, String location) {
        String url = UserPreferences.getInstance().getBaseMobileApiUrl() + "header_image";
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.retrieveHeaderImage(url, key, location);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        httpCall.onResponseHeaderImage(new JSONObject(response.body().string()).getString("data"));
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        httpCall.onFailure();
                    }
                } else {
                    httpCall.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpCall.onFailure();
            }
        });
    }

    /**
     * Sends one score. url is the scores endpoint with the whole query already appended.
     */
    public static void submitScore(final HttpCall httpCall, String url) {
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.submitScore(url);
        call.enqueue(responseCallback(httpCall, "workout_scores"));
    }

    /**
     * Sends the scores of a section as a form to the multiple-scores endpoint.
     */
    public static void submitMultipleScore(final HttpCall httpCall, Map<String, String> map) {
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.submitMultipleScore(UserPreferences.getInstance().getSaveWorkoutScoresMultipleUrl(), map);
        call.enqueue(responseCallback(httpCall, "workout_scores"));
    }

    /**
     * A successful reply goes unread to onSuccess; anything else to onFailure.
     */
    static Callback<ResponseBody> responseCallback(final ResponseCall httpCall, final String tag) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    httpCall.onSuccess(response.body());
                } else {
                    httpCall.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(tag, "" + t);
                httpCall.onFailure();
            }
        };
    }

    /** What a header image answers; the workouts' and the classes' HttpCall both extend it. */
    public interface HeaderImageCall {
        void onFailure();
        void onResponseHeaderImage(String url);
    }

    /** What a score, a reservation or a check-in answers; the workouts' and the classes' HttpCall both extend it. */
    public interface ResponseCall {
        void onFailure();
        void onSuccess(ResponseBody response);
    }

    public interface HttpCall extends HeaderImageCall, ResponseCall {
        void onResponseDate(ArrayList<WorkoutItem> list);
    }
}
