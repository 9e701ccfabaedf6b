/*
 * Declares a callback contract where onSuccess receives a raw ResponseBody and onFailure carries
 * no detail.
 */
package com.branoza.BranoZaOneAndroid.http.httpHelper;

import okhttp3.ResponseBody;

public class LoginHttp {

    public interface HttpCall {
        void onSuccess(ResponseBody response);
        void onFailure();
    }
}
