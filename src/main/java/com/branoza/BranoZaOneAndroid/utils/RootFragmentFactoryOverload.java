/*
 * Builds a new root fragment for a navigation menu item id, as RootFragmentFactory does, except
 * that the events item opens EventsSummaryFragment instead of EventsFragment.
 */
package com.branoza.BranoZaOneAndroid.utils;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.Alerts.AlertsFragment;
import com.branoza.BranoZaOneAndroid.fragment.Events.EventsSummaryFragment;
import com.branoza.BranoZaOneAndroid.fragment.Profile.ProfileFragment;
import com.branoza.BranoZaOneAndroid.fragment.Root.RootFragment;
import com.branoza.BranoZaOneAndroid.fragment.SettingsFragment.SettingsFragment;

public class RootFragmentFactoryOverload {
    /**
     * The alerts, profile and settings ids give the same fragments as RootFragmentFactory. Any id
     * other than the four navigation items throws IllegalArgumentException.
     */
    public static RootFragment getFragment(int menuItemId) {
        switch (menuItemId) {
            case R.id.main_navigation_item_event:
                return EventsSummaryFragment.newInstance();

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
