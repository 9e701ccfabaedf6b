/*
 * A project TextView variant that reports a Helvetica bold font path. Its constructors add nothing
 * beyond delegating to the superclass.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.TextView;

public class TextViewHelveticaBold extends TextView {

    public TextViewHelveticaBold(Context context) {
        super(context);
    }

    public TextViewHelveticaBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewHelveticaBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This path must match the asset file name exactly, and unlike most sibling paths its file
     * name does not repeat the class name.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/HELR65W.ttf";
    }
}
