/*
 * Builds a non-cancelable dialog from the progress_dialog layout, with a spinning progress bar and
 * a loading message, meant to block input until its owner dismisses it in code.
 */
package com.branoza.BranoZaOneAndroid.view.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.utils.CompatibilityUtils;

public class LoadingDialogFragment extends AppCompatDialogFragment {

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do nothing, so the dialog closes only when the owner
        // dismisses it.
        this.setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = View.inflate(this.getActivity(), R.layout.progress_dialog, null);

        // On API 21 and above the indeterminate drawable is tinted with the primary color;
        // MULTIPLY blends that color into the drawable's own pixels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progressBar = content.findViewById(R.id.progress_dialog_progress);
            int color = CompatibilityUtils.getColor(this.getActivity(), R.color.colorPrimary);
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }

        TextView message = content.findViewById(R.id.progress_dialog_message);
        message.setText(R.string.loading);

        return new AlertDialog.Builder(getActivity())
                .setView(content)
                .create();
    }
}
