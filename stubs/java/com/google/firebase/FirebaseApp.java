// Stands in for Firebase's com.google.firebase.FirebaseApp (not served by any registry): a
// registry of named apps, each with its options and the application context. The default app is
// made by FirebaseInitProvider from the google-services string resources, as the real one is.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> INSTANCES = new LinkedHashMap<>();

    private final Context applicationContext;
    private final String name;
    private final FirebaseOptions options;
    // the services made for this app (auth, database, instance id), one of each
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context applicationContext, String name, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.name = name;
        this.options = options;
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (INSTANCES) {
            return new ArrayList<>(INSTANCES.values());
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (INSTANCES) {
            FirebaseApp app = INSTANCES.get(DEFAULT_APP_NAME);
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return app;
        }
    }

    /** Makes the default app from the string resources; null when they are absent. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (INSTANCES) {
            Context appContext = context.getApplicationContext();
            FirebaseApp existing = INSTANCES.get(DEFAULT_APP_NAME);
            if (existing != null) {
                return existing;
            }
            FirebaseOptions options = FirebaseOptions.fromResource(appContext);
            if (options == null) {
                return null;
            }
            return initializeApp(appContext, options, DEFAULT_APP_NAME);
        }
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        synchronized (INSTANCES) {
            Context appContext = context.getApplicationContext();
            if (INSTANCES.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            FirebaseApp app = new FirebaseApp(appContext, name, options);
            INSTANCES.put(name, app);
            return app;
        }
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The service of the given class for this app, made once by the factory (stand-in's own). */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> cls, java.util.function.Function<FirebaseApp, T> factory) {
        synchronized (components) {
            Object c = components.get(cls);
            if (c == null) {
                c = factory.apply(this);
                components.put(cls, c);
            }
            return (T) c;
        }
    }

    @Override
    public String toString() {
        return "FirebaseApp{name=" + name + ", options=" + options + "}";
    }
}
