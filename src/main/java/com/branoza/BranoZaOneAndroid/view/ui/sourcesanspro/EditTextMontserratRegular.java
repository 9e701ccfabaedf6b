/*
 * A project EditText variant that reports the regular-weight Montserrat font path. All three
 * constructors delegate directly to the superclass.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.EditText;

public class EditTextMontserratRegular extends EditText {

    public EditTextMontserratRegular(Context context) {
        super(context);
    }

    public EditTextMontserratRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextMontserratRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This class and EditTextMontserratBold differ only in this returned path, which matches the
     * one in TextViewMontserratRegular.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/Montserrat-Regular.ttf";
    }
}
