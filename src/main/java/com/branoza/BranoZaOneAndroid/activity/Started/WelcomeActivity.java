/*
 * Shows the welcome screen: it sets the layout, lets the window draw without layout limits on API
 * 19 and later, and places a new WelcomeFragment through the base class's replaceFragment.
 */
package com.branoza.BranoZaOneAndroid.activity.Started;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Base.FragmentActivity;
import com.branoza.BranoZaOneAndroid.fragment.Auth.WelcomeFragment;

public class WelcomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        WelcomeFragment fragment = WelcomeFragment.newInstance();
        replaceFragment(fragment);
    }


}
