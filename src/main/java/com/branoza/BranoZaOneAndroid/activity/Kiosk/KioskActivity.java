package com.branoza.BranoZaOneAndroid.activity.Kiosk;

import android.os.Bundle;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.activity.Base.FragmentActivity;

/**
 * The kiosk screen of a gym, offered to members with a role. Its callers give only the gym's
 * location id.
 */
public class KioskActivity extends FragmentActivity {

    public String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = getIntent().getStringExtra("location");
        setUpToolBar(getString(R.string.kiosk_title));
    }
}
