package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is outlined: the text is drawn once as a stroke of the stroke colour and
 * width, then filled with the text colour on top. A zero width draws plain text.
 */
public class StrokeTextView extends TextView {
    private int strokeColor = 0xFFFFFFFF;
    private float strokeWidth = 0f;
    private boolean drawingStroke = false;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The flag keeps the stroke pass from running inside itself. A width of 0 or less skips
        // straight to the plain draw.
        if (strokeWidth > 0 && !drawingStroke) {
            drawingStroke = true;
            Paint paint = getPaint();
            int textColor = getCurrentTextColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // TextView paints with its current text colour, so the stroke colour is swapped in as
            // the text colour for this pass.
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // FILL style, zero width and the real colour are restored before the second pass, so
            // that pass fills the glyphs over the outline.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            setTextColor(textColor);
            drawingStroke = false;
        }
        // This always runs: alone when there is no stroke, otherwise as the fill pass on top.
        super.onDraw(canvas);
    }
}
