/*
 * Abstract base for app edit fields that applies a typeface chosen by each subclass through
 * CommonUtils.customTypeface in every constructor; resetTypeface can be called again later.
 */
package com.branoza.BranoZaOneAndroid.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.branoza.BranoZaOneAndroid.utils.CommonUtils;

public abstract class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
        resetTypeface();
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetTypeface();
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetTypeface();
    }

    public void resetTypeface(){
        CommonUtils.customTypeface(this, getTypefaceName());
    }

    /**
     * Called during construction, before subclass field initializers run, so implementations
     * should return a constant.
     */
    protected abstract String getTypefaceName();
}
