// Stands in for Firebase's com.google.firebase.auth.FirebaseAuth (not served by any registry).
// The accounts live on the local server (stubs/server): POST {email,password} to
// <origin of the app's database URL>/auth/signUp, /auth/signIn or /auth/sendReset, which answers
// {uid,email} or {error: CODE}. The signed-in user is kept in SharedPreferences per app name, so
// it survives restarts. Tasks complete on the main looper.
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseNetworkException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseAuth {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-auth");
        t.setDaemon(true);
        return t;
    });

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (uid != null) {
            currentUser = new FirebaseUser(uid, prefs.getString("email", null));
        }
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return app.get(FirebaseAuth.class, FirebaseAuth::new);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * An empty or null email or password is not checked here and is sent on to the server.
     * Firebase's FirebaseAuth instead throws IllegalArgumentException ("Given String is empty or
     * null") before any request. It does this in this method, in signInWithEmailAndPassword and in
     * sendPasswordResetEmail.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return signInCall("signUp", email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInCall("signIn", email, password);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            Exception error = null;
            try {
                call("sendReset", email, null);
            } catch (Exception e) {
                error = e;
            }
            Exception failure = error;
            onMain(() -> {
                if (failure == null) {
                    source.setResult(null);
                } else {
                    source.setException(failure);
                }
            });
        });
        return source.getTask();
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        prefs().edit().clear().apply();
    }

    private Task<AuthResult> signInCall(String action, String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            FirebaseUser user = null;
            Exception error = null;
            try {
                JsonObject reply = call(action, email, password);
                user = new FirebaseUser(reply.get("uid").getAsString(), reply.get("email").getAsString());
                synchronized (this) {
                    currentUser = user;
                }
                prefs().edit().putString("uid", user.getUid()).putString("email", user.getEmail()).apply();
            } catch (Exception e) {
                error = e;
            }
            FirebaseUser signedIn = user;
            Exception failure = error;
            onMain(() -> {
                if (failure == null) {
                    source.setResult(() -> signedIn);
                } else {
                    source.setException(failure);
                }
            });
        });
        return source.getTask();
    }

    /** POSTs {email,password} to the auth server; the reply, or the exception its error maps to. */
    private JsonObject call(String action, String email, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        if (password != null) {
            body.addProperty("password", password);
        }
        JsonObject reply;
        try {
            URL url = new URL(new URL(app.getOptions().getDatabaseUrl()), "/auth/" + action);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            reply = new JsonParser().parse(read(in)).getAsJsonObject();
            conn.disconnect();
        } catch (IOException e) {
            throw new FirebaseNetworkException("A network error has occurred: " + e);
        }
        if (!reply.has("error")) {
            return reply;
        }
        String code = reply.get("error").getAsString();
        switch (code) {
            case "EMAIL_EXISTS":
                throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account.");
            case "WEAK_PASSWORD":
                throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                        "The given password is invalid. [ Password should be at least 6 characters ]");
            case "INVALID_EMAIL":
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                        "The email address is badly formatted.");
            case "USER_NOT_FOUND":
                throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                        "There is no user record corresponding to this identifier.");
            case "INVALID_PASSWORD":
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                        "The password is invalid or the user does not have a password.");
            default:
                throw new FirebaseAuthException("ERROR_" + code, code);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private SharedPreferences prefs() {
        return app.getApplicationContext().getSharedPreferences(
                "com.google.firebase.auth.api.Store." + app.getName(), 0);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
