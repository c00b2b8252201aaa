/*
 * Custom view drawing a camera-style overlay: a solid background color with a transparent window
 * cut out, and a cover bitmap drawn into that window. setContent takes resource ids for the color
 * and the bitmap and requests a redraw; until a bitmap is set, onDraw only defers to the base
 * View. The window rectangle is computed on the first draw that has a bitmap and reused
 * afterwards.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PreviewCover extends View {

    private Rect rect;
    private Bitmap centerCover;
    private int bgColor;

    public PreviewCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(int bgColor, int cover) {
        this.bgColor = getResources().getColor(bgColor);
        this.centerCover = BitmapFactory.decodeResource(getResources(), cover);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if(centerCover == null){
            super.onDraw(canvas);
            return;
        }

        // The frame starts inset 69dp from the left, 148dp from the right and 45dp at top and
        // bottom; since it is built only once, later size changes keep this first rectangle.
        if (rect == null) {
            int dyOffset = Utils.dip2px(getContext(), 45);
            int dxOffset = Utils.dip2px(getContext(), 69);
            int dxOffset1 = Utils.dip2px(getContext(), 148);

            rect = new Rect(dxOffset, dyOffset, canvas.getWidth() - dxOffset1, canvas.getHeight() - dyOffset);

            // shrink the frame to the cover bitmap's aspect ratio, keeping it centered
            if (centerCover.getHeight() > 0 && centerCover.getWidth() > 0 && rect.height() > 0) {
                float coverRatio = 1.0f * rect.width() / rect.height();
                float bitmapRatio = 1.0f * centerCover.getWidth() / centerCover.getHeight();

                // Example: a 300x200 frame with a 100x100 bitmap gives coverRatio 1.5 > 1.0, so
                // excepct = 200 / 100 * 100 = 200, gap = 50, and the frame narrows to 200x200. The
                // float gap is truncated when added to the int edges.
                if (coverRatio > bitmapRatio) {
                    float excepct = 1.0f * rect.height() / centerCover.getHeight() * centerCover.getWidth();
                    float gap = (rect.width() - excepct) / 2.0f;
                    rect.left += gap;
                    rect.right -= gap;
                } else if (coverRatio < bitmapRatio) {
                    float excepct = 1.0f * rect.width() / centerCover.getWidth() * centerCover.getHeight();
                    float gap = (rect.height() - excepct) / 2.0f;
                    rect.top += gap;
                    rect.bottom -= gap;
                }
            }
        }

        Paint paint = new Paint();
        // Drawing into an offscreen layer makes DST_OUT clear only the background color just drawn
        // there, not what lies beneath the view, before restoreToCount composites the layer back.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(bgColor);
        // cut a transparent hole in the background where the frame goes
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawRect(rect, paint);

        canvas.restoreToCount(sc);

        // The bitmap is scaled into the frame after the layer is restored, so it fills the
        // transparent hole rather than being cut by it.
        canvas.drawBitmap(centerCover, null, rect, null);


        super.onDraw(canvas);
    }
}
