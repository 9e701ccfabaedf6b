package com.branoza.BranoZaOneAndroid;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.branoza.BranoZaOneAndroid.app.BranoZaApplication;

import org.robolectric.Robolectric;

/**
 * The host's part of starting the app. Android creates the manifest's content providers (the
 * Firebase and Facebook init providers) before Application.onCreate; Robolectric creates them
 * only when they are first resolved, so this does it first (robolectric.properties names it).
 * Each test is a new process of the app: the statics that Robolectric keeps from an earlier test
 * in the same JVM (the app's singletons, Firebase's apps) are dropped first.
 */
public class HostApplication extends BranoZaApplication {

    @Override
    public void onCreate() {
        try {
            for (Class<?> cls : new Class<?>[] {
                    com.branoza.BranoZaOneAndroid.utils.UserPreferences.class,
                    com.branoza.BranoZaOneAndroid.utils.FirebaseUtils.class,
                    com.branoza.BranoZaOneAndroid.viewmodel.Events.EventsViewModel.class}) {
                java.lang.reflect.Field f = cls.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            java.lang.reflect.Field apps = com.google.firebase.FirebaseApp.class.getDeclaredField("INSTANCES");
            apps.setAccessible(true);
            ((java.util.Map<?, ?>) apps.get(null)).clear();
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
