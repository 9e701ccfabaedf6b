package com.branoza.BranoZaOneAndroid.http.httpHelper;

import com.branoza.BranoZaOneAndroid.model.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connecting a gym, step 3: checks the PIN mailed to the email. The reply, {"Results":"SUCCESS"} or
 * {"Results":"TITLE - message"}, goes to onSuccess as it is.
 */
public class ValidatePinHttp {

    public static void validatePin(String email, String pin, final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("pin", pin);
        HttpHelper.post("validate_pin", params, httpCall);
    }

    public interface HttpCall extends HttpHelper.ResultsCall {
        void onResponseDate(List<Event> list);
    }
}
