package com.branoza.BranoZaOneAndroid.http.httpHelper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branoza.BranoZaOneAndroid.model.Response;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Account requests to the gym server: registration, registration type, password change and chat
 * messages. The replies carry {"Results":"SUCCESS"} or {"Results":"TITLE - message"}. The
 * package-level client and call helpers below are shared with the other helpers of this package.
 */
public class HttpHelper {

    /**
     * Sends the member's registration data. action "C" checks an email/code pair against the
     * membership records, "R" registers the new uuid and "U" updates it after a sign-in.
     */
    public static void registerUser(String loginType, String firstName, String lastName, String uuid, String email, String deviceToken, String phone, String gender, String password, String code, String action, String packageName, final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("uuid", uuid);
        params.put("email", email);
        params.put("deviceToken", deviceToken);
        params.put("phone", phone);
        params.put("gender", gender);
        params.put("password", password);
        params.put("code", code);
        params.put("action", action);
        params.put("packageName", packageName);
        post("register_user", params, httpCall);
    }

    /**
     * The type comes back in Results; "2" asks for a membership code.
     */
    public static void checkRegistrationType(final RegistrationTypeCall registrationTypeCall) {
        get("registration_type", new HashMap<String, String>(), new BodyCall() {
            @Override
            public void onBody(String body) {
                Response response = new Gson().fromJson(body, Response.class);
                if (response != null && response.getResults() != null) {
                    registrationTypeCall.onTypeResponse(response.getResults());
                } else {
                    registrationTypeCall.onTypeFailure();
                }
            }

            @Override
            public void onError() {
                registrationTypeCall.onTypeFailure();
            }
        });
    }

    public static void changePassword(String uuid, String password, final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("password", password);
        post("change_password", params, httpCall);
    }

    /**
     * Sends a message to the gym of midId on behalf of the signed-in member.
     */
    public static void submitChatMessage(String message, String midId, final HttpCall httpCall) {
        Map<String, String> params = new HashMap<>();
        params.put("message", message);
        params.put("midId", midId);
        params.put("uuid", UserPreferences.getInstance().getUuid());
        post("chat_message", params, httpCall);
    }

    public interface HttpCall {
        void onResponse();
        void onFailure();
    }

    /** The gym-connection steps' replies, {"Results":"SUCCESS"} or {"Results":"TITLE - message"}, as they are. */
    public interface ResultsCall {
        void onSuccess(String response);
        void onFailure();
    }

    public interface RegistrationTypeCall {
        void onTypeResponse(String type);
        void onTypeFailure();
    }

    //-----------------------------------CLIENT-----------------------------------------------------

    /**
     * Generic requests: the URL is relative to the base API URL, or absolute.
     */
    interface Api {
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);
    }

    /**
     * The body as a string on the main thread, or onError for a network error, a non-2xx status
     * or an unreadable body.
     */
    interface BodyCall {
        void onBody(String body);
        void onError();
    }

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    /**
     * Callbacks are delivered on the main thread, as Retrofit does on a device.
     */
    static Api getApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UserPreferences.getInstance().getBaseMobileApiUrl())
                .callbackExecutor(MAIN_THREAD)
                .build();
        return retrofit.create(Api.class);
    }

    static void get(String url, Map<String, String> params, BodyCall bodyCall) {
        try {
            send(getApi().get(url, withoutNulls(params)), bodyCall);
        } catch (RuntimeException e) {
            // no base URL or a malformed URL
            e.printStackTrace();
            MAIN_THREAD.execute(errorOf(bodyCall));
        }
    }

    static void post(String url, Map<String, String> params, BodyCall bodyCall) {
        try {
            send(getApi().post(url, withoutNulls(params)), bodyCall);
        } catch (RuntimeException e) {
            e.printStackTrace();
            MAIN_THREAD.execute(errorOf(bodyCall));
        }
    }

    /**
     * Posts and maps the Results protocol onto HttpCall: "SUCCESS" is onResponse, anything else
     * onFailure.
     */
    static void post(String url, Map<String, String> params, final HttpCall httpCall) {
        post(url, params, new BodyCall() {
            @Override
            public void onBody(String body) {
                if (isSuccess(body)) {
                    httpCall.onResponse();
                } else {
                    httpCall.onFailure();
                }
            }

            @Override
            public void onError() {
                httpCall.onFailure();
            }
        });
    }

    /** Posts and hands the body as it is to onSuccess; an error is onFailure. */
    static void post(String url, Map<String, String> params, final ResultsCall resultsCall) {
        post(url, params, new BodyCall() {
            @Override
            public void onBody(String body) {
                resultsCall.onSuccess(body);
            }

            @Override
            public void onError() {
                resultsCall.onFailure();
            }
        });
    }

    /** A list the server gives for the member; null when the body is JSON null. */
    interface ListCall<T> {
        void onList(List<T> list);
        void onError();
    }

    /**
     * GETs url with the member's uuid and parses the body as a JSON array of type's items;
     * onError for a failed request or a body that doesn't parse.
     */
    static <T> void getMemberList(String url, final Type type, final ListCall<T> listCall) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", UserPreferences.getInstance().getUuid());
        get(url, params, new BodyCall() {
            @Override
            public void onBody(String body) {
                List<T> list;
                try {
                    list = new Gson().fromJson(body, type);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    listCall.onError();
                    return;
                }
                listCall.onList(list);
            }

            @Override
            public void onError() {
                listCall.onError();
            }
        });
    }

    static boolean isSuccess(String body) {
        try {
            Response response = new Gson().fromJson(body, Response.class);
            return response != null && "SUCCESS".equals(response.getResults());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void send(Call<ResponseBody> call, final BodyCall bodyCall) {
        Log.d("HttpHelper", call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        bodyCall.onError();
                        return;
                    }
                    bodyCall.onBody(body);
                } else {
                    bodyCall.onError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                bodyCall.onError();
            }
        });
    }

    /**
     * Retrofit rejects null query and form values, so they are sent empty.
     */
    private static Map<String, String> withoutNulls(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return result;
    }

    private static Runnable errorOf(final BodyCall bodyCall) {
        return new Runnable() {
            @Override
            public void run() {
                bodyCall.onError();
            }
        };
    }
}
