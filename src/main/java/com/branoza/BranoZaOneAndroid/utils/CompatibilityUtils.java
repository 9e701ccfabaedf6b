package com.branoza.BranoZaOneAndroid.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups that work the same on every API level.
 */
public class CompatibilityUtils {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
