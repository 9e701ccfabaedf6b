/*
 * Tells the user there is no internet connection and offers two ways out: retry through a callback
 * the caller supplies, or leave by finishing the host activity. The dialog cannot be cancelled, so
 * the user has to press one of the two buttons.
 */
package com.branoza.BranoZaOneAndroid.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.branoza.BranoZaOneAndroid.R;

public class NoNetworkFragmentDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    private Callback callback;

    public interface Callback {
        void onOkClick();
    }

    public static NoNetworkFragmentDialog newInstance(Callback callback) {
        NoNetworkFragmentDialog noNetworkFragmentDialog = new NoNetworkFragmentDialog();
        // The callback lives in a field, not in the arguments, so an instance the system
        // re-creates after a configuration change holds null here.
        noNetworkFragmentDialog.callback = callback;
        return noNetworkFragmentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog
                .Builder(getActivity())
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.check_internet_connection)
                .setPositiveButton("TRY AGAIN", this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                // With no callback, the retry tap only dismisses the dialog.
                if (callback != null) {
                    callback.onOkClick();
                }
                break;
            case Dialog.BUTTON_NEGATIVE:
                getActivity().finish();
                break;
        }
    }
}
