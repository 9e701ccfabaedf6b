package com.branoza.BranoZaOneAndroid.fragment.Root;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.fragment.Base.BaseFragment;
import com.branoza.BranoZaOneAndroid.utils.CommonUtils;

/**
 * Base of the screens' fragments: the view comes from getFragmentViewResId, and the host's action
 * bar can show a title image.
 */
public abstract class RootFragment extends BaseFragment {

    // Height of the image set by setTitleImageSmall.
    private static final int SMALL_TITLE_IMAGE_DP = 24;

    protected abstract int getFragmentViewResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getFragmentViewResId(), container, false);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Called with the saved state when the fragment is re-created. Subclasses read back what they
     * put in onSaveInstanceState.
     */
    public void onRestoreInstanceState(Bundle state) {
    }

    /**
     * Runs the action on the main thread after the pending messages; false when the fragment has
     * no view.
     */
    protected boolean post(Runnable action) {
        View view = getView();
        if (view == null) return false;
        return view.post(action);
    }

    /**
     * Shows the drawable centred in the host's action bar in place of the title text, as
     * RootPagerActivity does.
     */
    protected void setTitleImage(int drawableRes) {
        showTitleImage(drawableRes);
    }

    /**
     * The same as setTitleImage, with the image scaled down to a small height.
     */
    protected void setTitleImageSmall(int drawableRes) {
        ImageView imageView = showTitleImage(drawableRes);
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = CommonUtils.dpToPx(getActivity(), SMALL_TITLE_IMAGE_DP);
                imageView.setLayoutParams(layoutParams);
            }
            imageView.setAdjustViewBounds(true);
        }
    }

    private ImageView showTitleImage(int drawableRes) {
        if (!(getActivity() instanceof AppCompatActivity)) return null;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) return null;

        actionBar.setDisplayShowTitleEnabled(false);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.view_action_bar_title, null);
        ImageView imageView = customView.findViewById(R.id.view_action_bar_title_iv_title);
        imageView.setImageResource(drawableRes);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(customView, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        return imageView;
    }

    /**
     * A dialog with the message, OK (runs the listener) and Cancel (closes the dialog).
     */
    protected void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }
}
