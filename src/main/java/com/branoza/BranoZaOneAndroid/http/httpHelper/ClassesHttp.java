package com.branoza.BranoZaOneAndroid.http.httpHelper;

import android.util.Log;

import com.branoza.BranoZaOneAndroid.http.rest.ApiClientWorkout;
import com.branoza.BranoZaOneAndroid.http.rest.ApiInterface;
import com.branoza.BranoZaOneAndroid.model.Views.Classes.ClassItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Static entry points for the classes list, the classes header image and class reservation or
 * check-in. Every request is enqueued, so each method returns before any HttpCall method runs.
 */
public class ClassesHttp {

    /**
     * Requests the classes from a day on. date arrives as MM/dd/yyyy or M/d/yyyy and is sent as
     * yyyy-MM-dd. The third argument is not sent.
     */
    public static void retrieveClasses(final HttpCall httpCall, String date, String classId, String location, String mid) {
        try {
            Date d = new SimpleDateFormat("MM/dd/yyyy").parse(date);
            date = new SimpleDateFormat("yyyy-MM-dd").format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            httpCall.onFailure();
            return;
        }
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);
        Call<ArrayList<ClassItem>> call = apiInterface.retrieveClasses(UserPreferences.getInstance().getClassesListUrl(), date, location, mid);
        call.enqueue(new Callback<ArrayList<ClassItem>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassItem>> call, retrofit2.Response<ArrayList<ClassItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    httpCall.onResponseDate(response.body());
                } else {
                    httpCall.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClassItem>> call, Throwable t) {
                Log.d("classes_list", "" + t);
                httpCall.onFailure();
            }
        });
    }

    /**
     * Fetches the header image URL for key at location from the data field of a JSON object.
     */
    public static void retrieveHeaderImage(final HttpCall httpCall, String key, String location) {
        WorkoutHttp.retrieveHeaderImage(httpCall, key, location);
    }

    /**
     * Reserves or checks in; url is the endpoint with the whole query already appended. The body
     * goes unread to onSuccess.
     */
    public static void submitSignUpClasses(final HttpCall httpCall, String url) {
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.submitSignUpClasses(url);
        call.enqueue(WorkoutHttp.responseCallback(httpCall, "classes_sign_up"));
    }

    public interface HttpCall extends WorkoutHttp.HeaderImageCall, WorkoutHttp.ResponseCall {
        void onResponseDate(ArrayList<ClassItem> list);
    }
}
