package com.branoza.BranoZaOneAndroid.http.httpHelper;

import com.branoza.BranoZaOneAndroid.model.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connecting a gym, step 2: asks the server to mail a PIN to the member's email. The reply, {"Results":"SUCCESS"} or
 * {"Results":"TITLE - message"}, goes to onSuccess as it is.
 */
public class SendPinHttp {

    public static void sendPin(String email, final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        HttpHelper.post("send_pin", params, httpCall);
    }

    public interface HttpCall extends HttpHelper.ResultsCall {
        void onResponseDate(List<Event> list);
    }
}
