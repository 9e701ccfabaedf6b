package com.branoza.BranoZaOneAndroid.http.httpHelper;

import com.branoza.BranoZaOneAndroid.model.EventItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The header picture of the events summary: the events entry as a one-item EventItem array, of
 * which only menu_img is used.
 */
public class EventsSummaryPictureHttp {

    public static void retrieveEventsSummaryPicture(final HttpCall httpCall) {
        HttpHelper.getMemberList("events_summary_picture", new TypeToken<List<EventItem>>() {}.getType(), new HttpHelper.ListCall<EventItem>() {
            @Override
            public void onList(List<EventItem> list) {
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
