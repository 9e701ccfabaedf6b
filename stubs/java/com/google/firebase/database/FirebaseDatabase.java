// Stands in for Firebase's com.google.firebase.database.FirebaseDatabase (not served by any
// registry): a small client of the local server in the style of Firebase's REST API
// (GET/PUT/DELETE <databaseUrl>/<path>.json). Requests run one after another on a background
// thread; listeners are called on the main looper. Value listeners get the value when attached
// and again after this client's own writes at, under or above their path; changes made by the
// server itself (its REST endpoints) reach them as well, since the registered paths are read
// again every POLL_MS while the app's process (its Application) lives.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {
    private final String url;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-database");
        t.setDaemon(true);
        return t;
    });
    private final List<Registration> registrations = new ArrayList<>();
    private static final long POLL_MS = 300;
    private final Object application = currentApplication();
    private boolean polling;

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        volatile boolean active = true;
        // the JSON text last handed to the listener
        volatile String last;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase(FirebaseApp app) {
        String u = app.getOptions().getDatabaseUrl();
        if (u == null) {
            throw new DatabaseException("Failed to get FirebaseDatabase instance: no database URL in the options.");
        }
        url = u.endsWith("/") ? u.substring(0, u.length() - 1) : u;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return app.get(FirebaseDatabase.class, FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    String url(String path) {
        StringBuilder sb = new StringBuilder(url).append('/');
        try {
            for (String seg : path.split("/")) {
                if (!seg.isEmpty()) sb.append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20")).append('/');
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sb.setLength(sb.length() - 1);
        return sb.append(path.isEmpty() ? "/.json" : ".json").toString();
    }

    // ---- reads

    void readOnce(String path, ValueEventListener listener) {
        executor.execute(() -> deliver(path, listener, null));
    }

    void addListener(String path, ValueEventListener listener) {
        Registration reg = new Registration(path, listener);
        synchronized (registrations) {
            registrations.add(reg);
        }
        executor.execute(() -> deliver(path, listener, reg));
        startPolling();
    }

    /** Re-reads the registered paths every POLL_MS and tells the listeners whose value changed. */
    private void startPolling() {
        synchronized (registrations) {
            if (polling) return;
            polling = true;
        }
        Thread poller = new Thread(() -> {
            while (application == currentApplication()) {
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                List<Registration> regs;
                synchronized (registrations) {
                    regs = new ArrayList<>(registrations);
                }
                for (Registration reg : regs) {
                    executor.execute(() -> {
                        if (reg.active && reg.last != null) deliverIfChanged(reg);
                    });
                }
            }
        }, "firebase-database-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void deliverIfChanged(Registration reg) {
        String text;
        try {
            text = http("GET", reg.path, null);
        } catch (IOException e) {
            return;
        }
        if (text.equals(reg.last)) return;
        reg.last = text;
        DataSnapshot snapshot = snapshot(reg.path, text);
        onMain(() -> {
            if (reg.active && application == currentApplication()) reg.listener.onDataChange(snapshot);
        });
    }

    private DataSnapshot snapshot(String path, String text) {
        Object value = CustomClassMapper.fromJson(new JsonParser().parse(text));
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        return new DataSnapshot(key, value);
    }

    /** The process's Application (a new one for each Robolectric test); null outside Android. */
    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Stops the listener wherever it was added (the app removes it through the root). */
    void removeListener(ValueEventListener listener) {
        synchronized (registrations) {
            for (Registration reg : new ArrayList<>(registrations)) {
                if (reg.listener == listener) {
                    reg.active = false;
                    registrations.remove(reg);
                }
            }
        }
    }

    /** On the background thread: reads the path and hands the snapshot to the listener. */
    private void deliver(String path, ValueEventListener listener, Registration reg) {
        String text;
        DataSnapshot snapshot;
        try {
            text = http("GET", path, null);
            snapshot = snapshot(path, text);
        } catch (Exception e) {
            // Any failed read, network errors included, reaches the listener as onCancelled, with
            // DISCONNECTED for an IOException. Firebase does not cancel listeners when the
            // connection is lost, and calls onCancelled only when the server refuses the read.
            DatabaseError error = DatabaseError.fromException(e);
            onMain(() -> {
                if (reg == null || reg.active) listener.onCancelled(error);
            });
            return;
        }
        if (reg != null) reg.last = text;
        onMain(() -> {
            if (reg == null || reg.active) listener.onDataChange(snapshot);
        });
    }

    // ---- writes

    void write(DatabaseReference ref, JsonElement value, DatabaseReference.CompletionListener done,
               com.google.android.gms.tasks.TaskCompletionSource<Void> task) {
        String path = ref.path;
        executor.execute(() -> {
            DatabaseError error = null;
            try {
                if (value == null || value.isJsonNull()) {
                    http("DELETE", path, null);
                } else {
                    http("PUT", path, value.toString());
                }
            } catch (Exception e) {
                // A write that cannot reach the server fails its Task and CompletionListener here,
                // once the 10000 ms connect or read timeout runs out. Firebase instead queues the
                // write while offline and completes it after reconnecting.
                error = DatabaseError.fromException(e);
            }
            // Listeners see a write only after the server has accepted it and their path has been
            // read again. Firebase raises the local events at once from its cache, before the
            // server confirms the write.
            if (error == null) {
                List<Registration> affected = new ArrayList<>();
                synchronized (registrations) {
                    for (Registration reg : registrations) {
                        if (within(reg.path, path) || within(path, reg.path)) affected.add(reg);
                    }
                }
                for (Registration reg : affected) {
                    if (reg.active) deliver(reg.path, reg.listener, reg);
                }
            }
            DatabaseError result = error;
            onMain(() -> {
                if (done != null) done.onComplete(result, ref);
                if (result == null) {
                    task.setResult(null);
                } else {
                    task.setException(new DatabaseException(result.getMessage()));
                }
            });
        });
    }

    /** True when path is parent or the same as or below parent. */
    private static boolean within(String parent, String path) {
        return parent.isEmpty() || path.equals(parent) || path.startsWith(parent + "/");
    }

    private String http(String method, String path, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
        }
        conn.disconnect();
        String text = out.toString("UTF-8");
        if (code >= 400) {
            throw new IOException("HTTP " + code + " from " + method + " " + path + ": " + text);
        }
        return text;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
