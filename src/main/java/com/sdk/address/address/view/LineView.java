/*
 * Draws a short, thick horizontal bar at the bottom of the view, centered under a chosen TextView
 * and filled with an orange gradient. updateLinePosition records the TextView and triggers a
 * redraw. onDraw works out the bar's start from that TextView's current left edge and width. The
 * gradient shader is rebuilt in onSizeChanged to span the view's new size.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LineView extends View {
    private Paint paint;
    private int lineColor = Color.parseColor("#FF5A13");
    private int lineWidth = 50;
    private int lineHeight = 15;
    private int linePosition = 0;
    private TextView selectedTextView;
    private LinearGradient gradient;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void updateLinePosition(TextView textView) {
        selectedTextView = textView;
        // Centers the bar of lineWidth 50 under the text; a TextView at left 100 with width 80
        // gives 100 + 40 - 25 = 115.
        setLinePosition(textView.getLeft() + textView.getWidth() / 2 - lineWidth / 2);
    }

    public void setLinePosition(int position) {
        linePosition = position;
        invalidate(); // Redraw the view
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 创建渐变效果
        gradient = new LinearGradient(
                0, 0, getWidth(), getHeight(),
                Color.parseColor("#FF905F"), Color.parseColor("#FF5A13"), Shader.TileMode.CLAMP
        );
        paint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until updateLinePosition has supplied a TextView.
        if (selectedTextView != null) {
            // Calculate the position of the line based on the selected TextView
            int startX = selectedTextView.getLeft() + selectedTextView.getWidth() / 2 - lineWidth / 2;
            // The stroke is centered lineHeight / 2 above the bottom, so the thick line sits at
            // the bottom edge; with a height of 60, y = 60 - 7 = 53.
            int startY = getHeight() - lineHeight / 2;
            int stopX = startX + lineWidth;
            int stopY = getHeight() - lineHeight / 2;

            paint.setStrokeWidth(lineHeight);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }
}
