/*
 * Shrinks the text size inside onMeasure before the normal measurement runs. Candidate sizes are
 * tested on a copy of the view's paint, so the real paint changes only through setTextSize.
 */
package com.calbedor.plugin.oilcard.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字放不下时逐步缩小字号，直到一行放得下为止（只缩不放）
 */
public class AutoFitTextView extends TextView {

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 可用宽度为 0（未限定宽度）时不缩放
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        String text = getText().toString();
        float size = getTextSize();
        Paint paint = new Paint(getPaint());
        // Steps down one pixel at a time and never goes below 1px. The text is re-measured with
        // the copied paint after each step.
        while (width > 0 && size > 1 && paint.measureText(text) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // setTextSize is called only when a smaller size was found, so text that already fits
        // leaves the view untouched.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
