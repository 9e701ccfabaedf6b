package com.branoza.BranoZaOneAndroid.fragment.Base;

import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branoza.BranoZaOneAndroid.view.dialog.LoadingDialogFragment;

/**
 * Loading dialog and toasts shared by every fragment. Fragment navigation is left to the
 * subclasses and their activities.
 */
public class BaseFragment extends Fragment {

    private static final String LOADING_DIALOG_TAG = "com.branoza.BranoZaOneAndroid.fragment.Base.BaseFragment.LOADING";

    private DialogFragment loadingDialog;

    /**
     * Shows the loading dialog unless it is already showing. Does nothing while the fragment is
     * not attached.
     */
    protected void showLoadingDialog() {
        if (loadingDialog != null || !isAdded()) return;
        FragmentManager fragmentManager = getParentFragmentManager();
        if (fragmentManager.isDestroyed()) return;
        loadingDialog = LoadingDialogFragment.newInstance();
        // Allowing state loss, because callbacks may arrive after the activity saved its state.
        fragmentManager.beginTransaction().add(loadingDialog, LOADING_DIALOG_TAG).commitAllowingStateLoss();
    }

    /**
     * Dismisses the loading dialog. Safe to call when none is showing, and more than once.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog == null) return;
        DialogFragment dialog = loadingDialog;
        loadingDialog = null;
        try {
            dialog.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
            // The activity is gone, and the dialog with it.
            e.printStackTrace();
        }
    }

    protected void toastMessage(String message) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
