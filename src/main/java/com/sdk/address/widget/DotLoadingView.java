/*
 * Draws three dots in a fixed 120x40 pixel view and animates a loading indicator by drawing one
 * dot larger at a time. startLoading posts a runnable on the view's Handler. The runnable sets the
 * step and redraws, then posts itself again every 200 ms. stopLoading and detaching from the
 * window remove that runnable. onDraw reads the shared step field to choose which dot, if any, is
 * drawn at the larger radius.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 *省略号移动进度条
 *
 */
public class DotLoadingView extends View {
    /**
     * Both paints use this colour in init, so the enlarged dot differs from the others only in
     * radius, not in colour.
     */
    public final static int COLOR_LOADING_DEFAULT_NORMAL =
            Color.parseColor("#e5e5e5");
    //红色加载背景色
    public final static int COLOR_LOADING_RED_NORMAL =
            Color.parseColor("#FEC4A8");
    public final static int COLOR_LOADING_RED_LIGHT =
            Color.parseColor("#FF915A");
    private Paint paintNormal;
    private Paint paintPush;

    /**
     * 0 draws all three dots at radiusNormal, and 1, 2 or 3 enlarges the first, second or third
     * dot. Any other value makes onDraw draw nothing.
     */
    private int step = 0;

    /**
     * Fixed size in pixels, applied by onMeasure whatever the parent offers.
     */
    private final int viewWidth = 120;
    private final int viewHeight = 40;
    private float radiusNormal = 8;
    private float radiusPush = 12;

    /**
     * Derived in init from the fixed size: A is at x=20, B at x=60, C at x=100, and Y is 20, so an
     * enlarged end dot (radius 12) spans x 8 to 32 and stays inside the view.
     */
    private int circleCenterAX;
    private int circleCenterBX;
    private int circleCenterCX;
    private int circleCenterY;

    private Handler handler = new Handler();

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size that super measured, so width or height set in layout params do not
        // change the view's size.
        setMeasuredDimension(viewWidth, viewHeight);

    }

    private void init() {
        paintNormal = new Paint();
        paintNormal.setColor(COLOR_LOADING_DEFAULT_NORMAL);
        paintNormal.setAntiAlias(true);
        paintNormal.setStyle(Paint.Style.FILL);
        paintPush = new Paint();
        paintPush.setColor(COLOR_LOADING_DEFAULT_NORMAL);
        paintPush.setStyle(Paint.Style.FILL);
        circleCenterAX = viewHeight / 2;
        circleCenterBX = viewWidth / 2;
        circleCenterCX = viewWidth - viewHeight / 2;
        circleCenterY = viewHeight / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each case draws all three circles, and only the radius and paint of the one selected dot
        // change.
        switch (step) {
        case 0:
            canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal,
                    paintNormal);
            canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal,
                    paintNormal);
            canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal,
                    paintNormal);
            break;
        case 1:
            canvas.drawCircle(circleCenterAX, circleCenterY, radiusPush,
                    paintPush);
            canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal,
                    paintNormal);
            canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal,
                    paintNormal);
            break;
        case 2:
            canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal,
                    paintNormal);
            canvas.drawCircle(circleCenterBX, circleCenterY, radiusPush,
                    paintPush);
            canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal,
                    paintNormal);
            break;
        case 3:
            canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal,
                    paintNormal);
            canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal,
                    paintNormal);
            canvas.drawCircle(circleCenterCX, circleCenterY, radiusPush,
                    paintPush);
            break;
        default:

            break;
        }
    }

    /**
     * 改变省略号跳动
     */
    public void updateStepView(int step) {
        // Also called by loadingRunn on each tick; invalidate schedules onDraw with the new step.
        this.step = step;
        invalidate();
    }

    public void startLoading() {
        step = 0;
        // Removing first keeps repeated startLoading calls from stacking two self-reposting chains
        // that would tick twice as fast.
        handler.removeCallbacks(loadingRunn);
        handler.post(loadingRunn);
    }

    public void stopLoading() {
        step = 0;
        handler.removeCallbacks(loadingRunn);
    }

    /**
     * Trace: the first run draws step 0 (all small) and moves step to 1, then draws 1, 2 and 3.
     * After 3 the step wraps to 1, not 0, so the all-small frame appears only once after each
     * start.
     */
    Runnable loadingRunn = new Runnable() {

        @Override
        public void run() {
            updateStepView(step);
            step++;
            if (step >= 4)
                step = 1;

            // Each run schedules the next one, so the cycle continues until removeCallbacks is
            // called.
            handler.postDelayed(loadingRunn, 200);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the repost chain so the handler stops posting to a view that has left the window.
        stopLoading();
    }

}
