package com.branoza.BranoZaOneAndroid.http.httpHelper;

import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The member's home list (gyms, series and the events entry) and the gyms offered on the settings
 * screen, both as a JSON array of EventItem.
 */
public class EventListHttp {

    public static void retrieveEventsList(final HttpCall httpCall) {
        retrieveList(UserPreferences.getInstance().getHomeListUrl(), httpCall);
    }

    public static void retrieveSettingsList(final HttpCall httpCall) {
        retrieveList(UserPreferences.getInstance().getSettingListUrl(), httpCall);
    }

    private static void retrieveList(String url, final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserPreferences.getInstance().getUuid());
        HttpHelper.get(url, params, new HttpHelper.BodyCall() {
            @Override
            public void onBody(String body) {
                List<EventItem> list;
                try {
                    list = new Gson().fromJson(body, new TypeToken<List<EventItem>>() {}.getType());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    httpCall.onFailure();
                    return;
                }
                if (list == null) {
                    httpCall.onFailure();
                } else {
                    httpCall.onResponseDate(list);
                }
            }

            @Override
            public void onError() {
                httpCall.onFailure();
            }
        });
    }

    public interface HttpCall {
        void onFailure();
        void onResponseDate(List<EventItem> list);
        void onSuccess(ResponseBody response);
    }
}
