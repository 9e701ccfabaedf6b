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
 */
public class HostApplication extends BranoZaApplication {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.setupContentProvider(
                        Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
