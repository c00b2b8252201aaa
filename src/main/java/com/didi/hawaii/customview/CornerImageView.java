/*
 * ImageView that clips its content to a rounded rectangle and then draws a 2 px white anti-aliased
 * outline on the same shape. All three constructors call init, which sets the corner radius to 2.5
 * dp converted to pixels and sets up the stroke paint.
 */
package com.didi.hawaii.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.didi.hawaii.utils.DisplayUtils;

@Keep
public class CornerImageView extends AppCompatImageView {


    private float radius = 4;

    private Path path = null;
    private float strokeWidth = 2;

    private Paint paint = new Paint();


    public CornerImageView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        radius = DisplayUtils.dip2px(context, 2.5f);

        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }


    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is built on the first draw from the size measured at that point, then reused on
        // every later draw.
        if (path == null) {
            path = new Path();
            float width = getMeasuredWidth();
            float height = getMeasuredHeight();
            path.addRoundRect(0,
                    0, width, height,
                    radius, radius, Path.Direction.CW);
        }

        // Clipping before super keeps the image inside the rounded corners. The outline is drawn
        // after, so it sits on top. The clip is still active then, so only the inner half of the
        // centered stroke shows.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

}
