/*
 * Lists Settings entries as SettingsCellView rows; new cells receive the SettingsFragment from the
 * constructor, a recycled view is reused only when it is a SettingsCellView, and each bind calls
 * displaySettings with the entry at that position.
 */
package com.branoza.BranoZaOneAndroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.branoza.BranoZaOneAndroid.fragment.SettingsFragment.SettingsFragment;
import com.branoza.BranoZaOneAndroid.model.Views.Settings.Settings;
import com.branoza.BranoZaOneAndroid.view.cellview.SettingsCellView;

public class SettingsAdapter extends BaseAdapter<Settings> {

    private SettingsFragment settingsFragment;

    public SettingsAdapter(Context context, SettingsFragment settingsFragment) {
        super(context);
        this.settingsFragment = settingsFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         SettingsCellView cell;
        if (convertView instanceof SettingsCellView ) {
            cell = ( SettingsCellView ) convertView;
        } else {
            cell = new  SettingsCellView (context, settingsFragment);
        }

        cell.displaySettings(getItem(position));

        return cell;
    }
}
