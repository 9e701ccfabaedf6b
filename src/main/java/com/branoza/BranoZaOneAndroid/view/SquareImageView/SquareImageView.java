/*
 * An image view that measures as a square, with its height forced to equal its measured width.
 */
package com.branoza.BranoZaOneAndroid.view.SquareImageView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent measure runs first, so getMeasuredWidth holds the width chosen from the spec.
        // Reusing that width as the height ignores heightMeasureSpec, so a view measured 300px
        // wide also becomes 300px tall.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
