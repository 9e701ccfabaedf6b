/*
 * A project TextView variant that reports a bold Montserrat font path. Its three constructors
 * simply hand their arguments to the superclass.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.TextView;

public class TextViewMontserratBold extends TextView {

    public TextViewMontserratBold(Context context) {
        super(context);
    }

    public TextViewMontserratBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMontserratBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is identical to the path in EditTextMontserratBold, so keep the two in step if the
     * asset file is renamed or moved.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/Montserrat-Bold.ttf";
    }
}
