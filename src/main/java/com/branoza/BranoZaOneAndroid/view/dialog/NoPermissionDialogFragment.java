/*
 * Explains that a permission is missing, with a title and message carried in the fragment
 * arguments. Its one button opens this app's details page in the system settings, so the user can
 * grant the permission there. The dialog stays cancelable, so the user may also dismiss it without
 * going to settings.
 */
package com.branoza.BranoZaOneAndroid.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.branoza.BranoZaOneAndroid.R;

public class NoPermissionDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String BUNDLE_TITLE = "com.example.app.fragment.dialog.NoPermissionDialogFragment.TITLE";
    private static final String BUNDLE_MESSAGE = "com.example.app.fragment.dialog.NoPermissionDialogFragment.MESSAGE";

    public static NoPermissionDialogFragment newInstance(String title, String message) {
        NoPermissionDialogFragment noPermissionDialogFragment = new NoPermissionDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE, title);
        arguments.putString(BUNDLE_MESSAGE, message);
        noPermissionDialogFragment.setArguments(arguments);
        return noPermissionDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(BUNDLE_TITLE))
                .setMessage(getArguments().getString(BUNDLE_MESSAGE))
                .setPositiveButton(R.string.go_to_settings, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI names this app, so ACTION_APPLICATION_DETAILS_SETTINGS opens this app's
        // own details screen rather than a list of apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK starts the settings screen in its own task instead of the current one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
