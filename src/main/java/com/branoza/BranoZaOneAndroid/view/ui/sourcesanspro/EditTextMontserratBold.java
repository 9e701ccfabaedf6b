/*
 * A project EditText variant that differs from its superclass only by reporting a bold Montserrat
 * font path. Its constructors forward their arguments unchanged.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.EditText;

public class EditTextMontserratBold extends EditText {

    public EditTextMontserratBold(Context context) {
        super(context);
    }

    public EditTextMontserratBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextMontserratBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is the same path string as in TextViewMontserratBold, so input and label widgets built
     * from these two classes share one font file.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/Montserrat-Bold.ttf";
    }
}
