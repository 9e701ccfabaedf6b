/*
 * A project TextView variant that reports a light-weight Helvetica font path, with all three
 * constructors delegating directly to the superclass.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.TextView;

public class TextViewHelveticaLight extends TextView {

    public TextViewHelveticaLight(Context context) {
        super(context);
    }

    public TextViewHelveticaLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewHelveticaLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This class differs from TextViewHelvetica and TextViewHelveticaBold only in this string, so
     * each weight has its own widget class.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/Helvetica-Light.ttf";
    }
}
