/*
 * Sends a location_programs value and the user's uuid to the mobile API, either as the default
 * program or as the active programs, and reports the raw response text back through a listener.
 * Each method builds the full URL by hand from the base mobile API URL, an endpoint path and query
 * parameters. It then logs the URL and enqueues a call through the workout API client. Both
 * success paths return the body unparsed, leaving its interpretation to the HttpCall
 * implementation.
 */
package com.branoza.BranoZaOneAndroid.http.httpHelper;

import android.util.Log;

import com.branoza.BranoZaOneAndroid.http.rest.ApiClientWorkout;
import com.branoza.BranoZaOneAndroid.http.rest.ApiInterface;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class SettingsHttp {
    public static void sendDefaultProgram(String location, final HttpCall httpCall){
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);

        String url = UserPreferences.getInstance().getBaseMobileApiUrl();
        url+= UserPreferences.getInstance().getMidDefaultProgramUrl();
        // location and uuid are concatenated into the query without encoding, so location must
        // already be URL-safe text.
        url+= "?location_programs="+location+"&uuid="+UserPreferences.getInstance().getUuid();
        // logged without the credentials appended below
        String loggedUrl = url;
        url+= "&env=&api_key=YOUR_API_KEY&username=service@example.com&passcode=YOUR_PASSCODE";

        Log.d("---",loggedUrl);

        // The interface method receives the complete URL string built above.
        Call<ResponseBody> call = apiInterface.submitDefaultProgram(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // A successful body is passed on verbatim as a string; a read error turns into
                // onFailure, as do non-2xx responses and network failures.
                if (response.isSuccessful()) {
                        try {
                            String myResponse = response.body().string();
                            Log.d("RESPONSE",myResponse);
                            httpCall.onSuccessDefaultProgram(myResponse);

                        } catch (IOException e) {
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
     * Same as sendDefaultProgram except for the endpoint path taken from getMidProgramUrl and the
     * success method onSuccessActivePrograms. Both go through the same submitDefaultProgram
     * interface method, so only the URL tells the two requests apart.
     */
    public static void sendActivePrograms(String location, final HttpCall httpCall){
        ApiInterface apiInterface = ApiClientWorkout.getClient().create(ApiInterface.class);

        String url = UserPreferences.getInstance().getBaseMobileApiUrl();
        url+= UserPreferences.getInstance().getMidProgramUrl();
        url+= "?location_programs="+location+"&uuid="+UserPreferences.getInstance().getUuid();
        // logged without the credentials appended below
        String loggedUrl = url;
        url+= "&env=&api_key=YOUR_API_KEY&username=service@example.com&passcode=YOUR_PASSCODE";

        Log.d("..",loggedUrl);
        Log.d("..",UserPreferences.getInstance().getUuid());

        Call<ResponseBody> call = apiInterface.submitDefaultProgram(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String myResponse = response.body().string();
                        Log.d("RESPONSE",myResponse);
                        httpCall.onSuccessActivePrograms(myResponse);

                    } catch (IOException e) {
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
     * Listener for SettingsHttp. Each send method has its own success method, while both share
     * onFailure, which carries no detail about the cause.
     */
    public interface HttpCall {
        void onSuccessDefaultProgram(String response);
        void onSuccessActivePrograms(String response);
        void onFailure();
    }
}
