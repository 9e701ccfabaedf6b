/*
 * Builds a new root fragment for a navigation menu item id, choosing the events, alerts, profile
 * or settings screen. Each call creates a fresh instance through that fragment's newInstance
 * factory.
 */
package com.branoza.BranoZaOneAndroid.utils;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.Alerts.AlertsFragment;
import com.branoza.BranoZaOneAndroid.fragment.Events.EventsFragment;
import com.branoza.BranoZaOneAndroid.fragment.Profile.ProfileFragment;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.fragment.SettingsFragment.SettingsFragment;

public class RootFragmentFactory {
    /**
     * Only the four navigation item ids are accepted. Any other id throws IllegalArgumentException
     * with no message, so callers must pass one of these menu ids.
     */
    public static RootFragment getFragment(int menuItemId) {
        switch (menuItemId) {
            case R.id.main_navigation_item_event:
                return EventsFragment.newInstance();

            case R.id.main_navigation_item_alerts:
                return AlertsFragment.newInstance();

            case R.id.main_navigation_item_profile:
                return ProfileFragment.newInstance();

            case R.id.main_navigation_item_settings:
                return SettingsFragment.newInstance();

            default:
                throw new IllegalArgumentException();
        }
    }
}
