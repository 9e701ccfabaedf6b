/*
 * A project TextView variant that reports a bold Avenir font path. It is otherwise identical to
 * its superclass, since each constructor just delegates.
 */
package com.branoza.BranoZaOneAndroid.view.ui.sourcesanspro;

import android.content.Context;
import android.util.AttributeSet;

import com.branoza.BranoZaOneAndroid.view.ui.TextView;

public class TextViewAvenirBold extends TextView {

    public TextViewAvenirBold(Context context) {
        super(context);
    }

    public TextViewAvenirBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewAvenirBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bold weight comes entirely from this distinct file path, because TextViewAvenir differs
     * from this class only by returning a .ttc path.
     */
    @Override
    protected String getTypefaceName() {
        return "fonts/Avenir-Bold.ttf";
    }
}
