package com.branoza.BranoZaOneAndroid.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.branoza.BranoZaOneAndroid.utils.CommonUtils;

/**
 * Base text view whose typeface name comes from the subclass. The typeface is applied in every
 * constructor.
 */
public abstract class TextView extends AppCompatTextView {
    public TextView(Context context) {
        super(context);
        initTypeface();
    }

    public TextView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initTypeface();
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface();
    }

    private void initTypeface() {
        CommonUtils.customTypeface(this, getTypefaceName());
    }

    /**
     * Called during construction, before subclass fields are assigned, so implementations must not
     * read instance fields.
     */
    protected abstract String getTypefaceName();
}
