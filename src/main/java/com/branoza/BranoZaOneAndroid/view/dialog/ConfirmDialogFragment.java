/*
 * Shows a cancelable yes/cancel confirmation whose message and integer code travel in the fragment
 * arguments, so both survive re-creation. A tap on the positive button hands that code back to the
 * parent fragment through Callback.onConfirm, which lets one parent tell several confirmations
 * apart. Cancel, back or an outside tap just dismisses it.
 */
package com.branoza.BranoZaOneAndroid.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String MESSAGE_BUNDLE_KEY = "com.example.app.fragment.dialog.ConfirmDialogFragment.MESSAGE_BUNDLE_KEY";
    private static final String BUNDLE_CODE = "com.example.app.fragment.dialog.ConfirmDialogFragment.CODE";

    private Callback callback;

    public static ConfirmDialogFragment newInstance(int code, String message) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        Bundle args = new Bundle(1);
        args.putInt(BUNDLE_CODE, code);
        args.putString(MESSAGE_BUNDLE_KEY, message);
        confirmDialogFragment.setArguments(args);
        return confirmDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment is the callback, so this dialog must be shown from the child
        // fragment manager of a fragment implementing Callback; otherwise the cast throws or the
        // field stays null.
        this.callback = (Callback) getParentFragment();
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString(MESSAGE_BUNDLE_KEY)).setNegativeButton(android.R.string.cancel, null).setPositiveButton("Yes", this).create();
    }

    public void onClick(DialogInterface dialog, int which) {
        this.callback.onConfirm(getArguments().getInt(BUNDLE_CODE));
    }

    public interface Callback {
        void onConfirm(int code);
    }
}
