/*
 * A project TextView variant that reports the regular-weight Montserrat font path. All three
 * constructors delegate directly to the superclass unchanged.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.TextView;

public class TextViewMontserratRegular extends TextView {

    public TextViewMontserratRegular(Context context) {
        super(context);
    }

    public TextViewMontserratRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMontserratRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This matches the path in EditTextMontserratRegular and differs from TextViewMontserratBold
     * only in the weight part of the file name.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/Montserrat-Regular.ttf";
    }
}
