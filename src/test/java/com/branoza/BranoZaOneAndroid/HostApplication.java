package com.branoza.BranoZaOneAndroid;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.branoza.BranoZaOneAndroid.app.BranoZaApplication;
import com.branoza.BranoZaOneAndroid.utils.FirebaseUtils;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.branoza.BranoZaOneAndroid.viewmodel.Events.EventsViewModel;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's part of starting the app. Android creates the manifest's content providers (the
 * Firebase, Facebook and Picasso init providers) before Application.onCreate; Robolectric creates
 * them only when they are first resolved, so this does it first (robolectric.properties names it).
 * Each start is a new process of the app: the statics that Robolectric keeps from an earlier test
 * in the same JVM (the app's singletons, Firebase's apps) are dropped first, and so are the
 * callbacks of requests that an earlier test left in flight, which would reach its screens.
 */
public class HostApplication extends BranoZaApplication {

    @Override
    public void onCreate() {
        try {
            Thread.sleep(300);
            ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
            for (Class<?> cls : new Class<?>[] {
                    UserPreferences.class, FirebaseUtils.class, EventsViewModel.class}) {
                Field instance = cls.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field apps = FirebaseApp.class.getDeclaredField("INSTANCES");
            apps.setAccessible(true);
            ((Map<?, ?>) apps.get(null)).clear();
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
