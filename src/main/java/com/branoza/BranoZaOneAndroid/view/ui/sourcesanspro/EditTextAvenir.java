/*
 * A project EditText variant whose only change is the font path it reports. Each constructor
 * passes its arguments straight to the superclass.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.EditText;

public class EditTextAvenir extends EditText {

    public EditTextAvenir(Context context) {
        super(context);
    }

    public EditTextAvenir(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextAvenir(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The path points into the fonts folder and names a .ttc collection file, unlike the .ttf
     * paths used by most sibling widgets.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/Avenir.ttc";
    }
}
