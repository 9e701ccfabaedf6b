/*
 * Fetches leaderboard, benchmark and header-image data through the leaderboard API client, using
 * endpoint URLs read from UserPreferences at call time, and hands the results back asynchronously.
 * The leaderboard request first reformats the date, then parses the raw JSON body by hand into
 * Leaderboard objects. Each Leaderboard holds sections, and each section holds two result lists;
 * the outcome is reported through the nested HttpCall interface. Benchmark fetches skip this
 * parsing and pass a typed Retrofit callback straight through. The three header-image methods
 * share one pattern: each reads the "data" field of a JSON object and passes it to
 * onResponseHeaderImage, so a listener shared between them receives every URL through the same
 * method.
 */
package com.branoza.BranoZaOneAndroid.http.httpHelper;

import android.util.Log;

import com.branoza.BranoZaOneAndroid.http.rest.ApiClientLeaderboard;
import com.branoza.BranoZaOneAndroid.http.rest.ApiInterface;
import com.branoza.BranoZaOneAndroid.model.Views.Benchmark.Benchmark;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.Leaderboard;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.ResultsLeaderboard;
import com.branoza.BranoZaOneAndroid.model.Views.Leaderboard.SectionLeaderboard;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Holds only static methods and keeps no state between calls; each method builds a fresh
 * ApiInterface from ApiClientLeaderboard.getClient().
 */
public class LeaderboardHttp {

    /**
     * Sends one leaderboard query and delivers the parsed list to httpCall.onResponseDate. It
     * calls onFailure for an HTTP error, a network failure, an unreadable body or any JSON
     * problem. The same reformatted date fills both date arguments of retrieveLeaderboard.
     */
    public static void retrieveLeaderboard(final HttpCall httpCall, String mid, String date, String trackid, String location, String gender){
        try {
            // The input must be month/day/year text. The same formatter is then switched to
            // year-month-day, so the API receives a four-digit year followed by two-digit month
            // and day.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");  //original format
            Date d = formatter.parse(date);
            formatter.applyPattern("yyyy-MM-dd");
            date = formatter.format(d);
            ApiInterface apiInterface = ApiClientLeaderboard.getClient().create(ApiInterface.class);
            // The list URL is read from UserPreferences on every call, so a changed preference
            // takes effect on the next request.
            Call<ResponseBody> call = apiInterface.retrieveLeaderboard(UserPreferences.getInstance().getLeaderboardListUrl(), mid, "", "", "", date, date, location, gender );
            // call.request() only builds the request so its URL can be logged; nothing is sent
            // until enqueue.
            Log.d("TAG.........",call.request().url().toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // Responses outside the 2xx range go straight to onFailure without the body
                    // being read.
                    if (response.isSuccessful()) {
                        try {
                            // string() reads the whole body into memory; an I/O error while
                            // reading falls to the IOException handler and onFailure.
                            String myResponse = response.body().string();
                            try {
                                // The top level must be a JSON array, and one Leaderboard is built
                                // per element in server order. Any JSONException below, such as a
                                // missing key, aborts the whole parse, so onResponseDate receives
                                // either every entry or nothing.
                                JSONArray leaderboardArray = new JSONArray(myResponse);
                                ArrayList<Leaderboard> list  = new ArrayList<>();
                                for(int i = 0; i<leaderboardArray.length(); i++){
                                    JSONObject obj = leaderboardArray.getJSONObject(i);
                                    Leaderboard model = new Leaderboard();
                                    // getInt accepts a number or a numeric string; any other value
                                    // throws and fails the whole response.
                                    model.setId(obj.getInt("id"));
                                    model.setTitle(obj.getString("title")!= null? obj.getString("title"):"" );
                                    model.setCLASS_LEVEL_ID(obj.getString("CLASS_LEVEL_ID")!= null? obj.getString("CLASS_LEVEL_ID"):"");
                                    model.setDESCRIPTION(obj.getString("DESCRIPTION")!= null? obj.getString("DESCRIPTION"):"" );
                                    ArrayList<SectionLeaderboard> listSection  = new ArrayList<>();

                                    // getString renders a nested array back to its JSON text. This
                                    // therefore accepts "section" either as a real array or as a
                                    // string holding array JSON, and the same holds for "results"
                                    // and "results2" below.
                                    JSONArray listSectionInner = new JSONArray(obj.getString("section"));
                                    // Each section element becomes one SectionLeaderboard carrying
                                    // two separately parsed result lists.
                                    for(int ii = 0; ii<listSectionInner.length(); ii++){
                                        JSONObject objSe = listSectionInner.getJSONObject(ii);
                                        SectionLeaderboard sectionLeaderboard = new SectionLeaderboard();
                                        sectionLeaderboard.setTrackId(objSe.getString("trackid")!= null? objSe.getString("trackid"):"" );
                                        sectionLeaderboard.setTitle(objSe.getString("title")!= null? objSe.getString("title"):"" );
                                        sectionLeaderboard.setId(objSe.getString("id")!= null? objSe.getString("id"):"" );
                                        sectionLeaderboard.setDescription(objSe.getString("description")!= null? objSe.getString("description"):"" );
                                        sectionLeaderboard.setNotes(objSe.getString("notes")!= null? objSe.getString("notes"):"" );
                                        sectionLeaderboard.setDescription2(objSe.getString("description2")!= null? objSe.getString("description2"):"" );
                                        sectionLeaderboard.setNotes2(objSe.getString("notes2")!= null? objSe.getString("notes2"):"" );

                                        ArrayList<ResultsLeaderboard> listResults  = new ArrayList<>();
                                        JSONArray resultArray = new JSONArray(objSe.getString("results"));
                                        // Fills the primary result list. Each object must carry
                                        // all twelve keys read below, and getString turns numeric
                                        // values into their text form.
                                        for (int ia = 0; ia < resultArray.length(); ia++) {
                                            JSONObject objResult = resultArray.getJSONObject(ia);
                                            ResultsLeaderboard resultsLeaderboard = new ResultsLeaderboard();
                                            resultsLeaderboard.setMid(objResult.getString("mid")!= null? objResult.getString("mid"):"" );
                                            resultsLeaderboard.setFirst_name(objResult.getString("first_name")!= null? objResult.getString("first_name"):"" );
                                            resultsLeaderboard.setLast_name(objResult.getString("last_name")!= null? objResult.getString("last_name"):"" );
                                            resultsLeaderboard.setPlace(objResult.getString("place")!= null? objResult.getString("place"):"" );
                                            resultsLeaderboard.setGender(objResult.getString("gender")!= null? objResult.getString("gender"):"" );
                                            resultsLeaderboard.setTitle(objResult.getString("title")!= null? objResult.getString("title"):"" );
                                            resultsLeaderboard.setScore_reps_weight_sets(objResult.getString("score_reps_weight_sets")!= null? objResult.getString("score_reps_weight_sets"):"" );
                                            resultsLeaderboard.setScore_bonus_reps(objResult.getString("score_bonus_reps")!= null? objResult.getString("score_bonus_reps"):"" );
                                            resultsLeaderboard.setScore_time(objResult.getString("score_time")!= null? objResult.getString("score_time"):"" );
                                            resultsLeaderboard.setUuid(objResult.getString("uuid")!= null? objResult.getString("uuid"):"" );
                                            resultsLeaderboard.setClass_score_type_id(objResult.getString("class_score_type_id")!= null? objResult.getString("class_score_type_id"):"" );
                                            resultsLeaderboard.setAs_prescribed(objResult.getString("as_prescribed")!= null? objResult.getString("as_prescribed"):"" );
                                            listResults.add(resultsLeaderboard);
                                        }

                                        ArrayList<ResultsLeaderboard> listResults2  = new ArrayList<>();
                                        JSONArray resultArray2 = new JSONArray(objSe.getString("results2"));
                                        // Reads the same twelve fields from "results2" into a
                                        // second list. An empty array yields an empty list, not
                                        // null.
                                        for (int ia = 0; ia < resultArray2.length(); ia++) {
                                            JSONObject objResult2 = resultArray2.getJSONObject(ia);
                                            ResultsLeaderboard resultsLeaderboard2 = new ResultsLeaderboard();
                                            resultsLeaderboard2.setMid(objResult2.getString("mid")!= null? objResult2.getString("mid"):"" );
                                            resultsLeaderboard2.setFirst_name(objResult2.getString("first_name")!= null? objResult2.getString("first_name"):"" );
                                            resultsLeaderboard2.setLast_name(objResult2.getString("last_name")!= null? objResult2.getString("last_name"):"" );
                                            resultsLeaderboard2.setPlace(objResult2.getString("place")!= null? objResult2.getString("place"):"" );
                                            resultsLeaderboard2.setGender(objResult2.getString("gender")!= null? objResult2.getString("gender"):"" );
                                            resultsLeaderboard2.setTitle(objResult2.getString("title")!= null? objResult2.getString("title"):"" );
                                            resultsLeaderboard2.setScore_reps_weight_sets(objResult2.getString("score_reps_weight_sets")!= null? objResult2.getString("score_reps_weight_sets"):"" );
                                            resultsLeaderboard2.setScore_bonus_reps(objResult2.getString("score_bonus_reps")!= null? objResult2.getString("score_bonus_reps"):"" );
                                            resultsLeaderboard2.setScore_time(objResult2.getString("score_time")!= null? objResult2.getString("score_time"):"" );
                                            resultsLeaderboard2.setUuid(objResult2.getString("uuid")!= null? objResult2.getString("uuid"):"" );
                                            resultsLeaderboard2.setClass_score_type_id(objResult2.getString("class_score_type_id")!= null? objResult2.getString("class_score_type_id"):"" );
                                            resultsLeaderboard2.setAs_prescribed(objResult2.getString("as_prescribed")!= null? objResult2.getString("as_prescribed"):"" );
                                            listResults2.add(resultsLeaderboard2);
                                        }
                                        // Both lists are attached only after both have parsed, so
                                        // a section is never added half-filled.
                                        sectionLeaderboard.setResults(listResults);
                                        sectionLeaderboard.setResults2(listResults2);
                                        listSection.add(sectionLeaderboard);
                                    }
                                    // Sections are attached before the remaining top-level fields
                                    // are read. The order has no effect on the result, because a
                                    // failure in any of those fields discards the whole list.
                                    model.setSectionLeaderboards(listSection);
                                    model.setCLASS_SCORE_TYPE_ID(obj.getString("CLASS_SCORE_TYPE_ID")!= null? obj.getString("CLASS_SCORE_TYPE_ID"):"");
                                    model.setCLASS_DATE(obj.getString("CLASS_DATE")!= null? obj.getString("CLASS_DATE"):"" );
                                    model.setStart(obj.getString("start")!= null? obj.getString("start"):"" );
                                    model.setEnd(obj.getString("end")!= null? obj.getString("end"):"" );
                                    // getBoolean accepts a boolean or the strings "true" and
                                    // "false"; anything else throws and fails the whole response.
                                    model.setAllDay(obj.getBoolean("allDay"));
                                    model.setBackgroundColor(obj.getString("backgroundColor")!= null?obj.getString("backgroundColor"):"");
                                    list.add(model);
                                }
                                // Reached only after every element has parsed; the list is handed
                                // over as an ArrayList to match the HttpCall signature.
                                httpCall.onResponseDate(list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                httpCall.onFailure();
                            }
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
                    // Network errors and cancellations arrive here and are reported without the
                    // Throwable.
                    httpCall.onFailure();
                }
            });
        } catch (ParseException e) {
            // An unparsable date ends here after the stack trace is printed; no request is sent
            // and no HttpCall method is called.
            e.printStackTrace();
        }
    }

    /**
     * Unlike retrieveLeaderboard, this does no parsing. The caller's callback receives the
     * Retrofit response typed as List<Benchmark> and handles success and failure itself.
     */
    public static void retrieveBenchmark(final HttpCall httpCall, String mid, String location, Callback<List<Benchmark>> callback){
        ApiInterface apiInterface = ApiClientLeaderboard.getClient().create(ApiInterface.class);
        Call<List<Benchmark>> call = apiInterface.retrieveBenchmark(UserPreferences.getInstance().getBenchmarkListUrl(), mid, location );
        Log.d("benchmark_list",call.request().url().toString());
        call.enqueue(callback);
    }

    /**
     * Requests the leaderboard header image URL for a location and passes the string under "data"
     * to onResponseHeaderImage. HTTP errors and network failures call onFailure. A body that
     * cannot be read, or JSON without a "data" key, only prints the stack trace and calls nothing.
     */
    public static void getLeaderboardHeaderImageUrl(final HttpCall httpCall, String location){
        try {
            ApiInterface apiInterface = ApiClientLeaderboard.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiInterface.retrieveLeaderboardHeader(UserPreferences.getInstance().getLeaderboardHeaderUrl(), location );
            Log.d("2222",call.request().url().toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String myResponse = response.body().string();
                            try {
                                JSONObject obj = new JSONObject(myResponse);
                                // getString turns a non-string "data" value into its text and
                                // throws only when the key is absent.
                                String url  = obj.getString("data");
                                httpCall.onResponseHeaderImage(url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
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
        } catch (Exception e) {
            // Any exception thrown while creating or enqueuing the call is printed and swallowed,
            // and no HttpCall method runs in that case.
            e.printStackTrace();
        }

    }

    /**
     * Same flow as getLeaderboardHeaderImageUrl, but against the benchmark header URL and
     * interface method; the result arrives through the same onResponseHeaderImage.
     */
    public static void getBenchmarkHeaderImageUrl(final HttpCall httpCall, String location){
        try {
            ApiInterface apiInterface = ApiClientLeaderboard.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiInterface.retrieveBenchmarkHeader(UserPreferences.getInstance().getBenchmarkHeaderUrl(), location );
            Log.d("2222",call.request().url().toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String myResponse = response.body().string();
                            try {
                                JSONObject obj = new JSONObject(myResponse);
                                String url  = obj.getString("data");
                                httpCall.onResponseHeaderImage(url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same flow again for the workout tracking header. All three header methods report through
     * onResponseHeaderImage, so a listener must run them one at a time, or use separate HttpCall
     * instances, to know which image a URL belongs to.
     */
    public static void getWorkoutHeaderImageUrl(final HttpCall httpCall, String location){
        try {
            ApiInterface apiInterface = ApiClientLeaderboard.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiInterface.retrieveTrakingWorkoutHeader(UserPreferences.getInstance().getTrakingWorkoutHeaderUrl(), location );
            Log.d("2222",call.request().url().toString());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String myResponse = response.body().string();
                            try {
                                JSONObject obj = new JSONObject(myResponse);
                                String url  = obj.getString("data");
                                httpCall.onResponseHeaderImage(url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for the methods above. onResponseDate gets the parsed leaderboard list, and
     * onResponseHeaderImage gets a header URL from any of the three header methods. onFailure
     * carries no detail, so callers cannot tell an HTTP error from a network or parse failure.
     */
    public interface HttpCall {
        void onSuccess(ResponseBody response);
        void onFailure();
        void onResponseDate(ArrayList<Leaderboard> list);
        void onResponseHeaderImage(String url);
    }
}
