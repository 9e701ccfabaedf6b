package com.branoza.BranoZaOneAndroid.http.httpHelper;

import com.branoza.BranoZaOneAndroid.model.Event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connecting a gym, step 4: sets the password of the member's account once the PIN is
 * validated. The reply, {"Results":"SUCCESS"} or
 * {"Results":"TITLE - message"}, goes to onSuccess as it is.
 */
public class ValidatePasswordHttp {

    public static void validatePassword(String email, String password, final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        HttpHelper.post("validate_password", params, httpCall);
    }

    public interface HttpCall extends HttpHelper.ResultsCall {
        void onResponseDate(List<Event> list);
    }
}
