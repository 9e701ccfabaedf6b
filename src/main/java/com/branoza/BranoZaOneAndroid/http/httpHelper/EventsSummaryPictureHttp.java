package com.branoza.BranoZaOneAndroid.http.httpHelper;

import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The header picture of the events summary: the events entry as a one-item EventItem array, of
 * which only menu_img is used.
 */
public class EventsSummaryPictureHttp {

    public static void retrieveEventsSummaryPicture(final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserPreferences.getInstance().getUuid());
        HttpHelper.get("events_summary_picture", params, new HttpHelper.BodyCall() {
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
                httpCall.onResponsePicture(list);
            }

            @Override
            public void onError() {
                httpCall.onFailure();
            }
        });
    }

    public interface HttpCall {
        void onResponsePicture(List<EventItem> list);
        void onFailure();
    }
}
