/*
 * Draws a rounded card behind a RelativeLayout's children. It paints a blurred shadow over the
 * padded bounds, white rounded layers inset by the shadow offsets and a blurred white half-oval
 * near the bottom, then clips to the inset rounded rectangle. Colour, blur, corner radius and the
 * dx/dy insets come from the ShadowRelativeLayout XML attributes or the setters. The setters only
 * store the value, which takes effect the next time onDraw runs, because setPaint rebuilds the
 * paints from the fields on every draw. The rectangles and the clip path are fields reused across
 * draws rather than allocated each frame.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;

/**
 * 自定义阴影RelativeLayout
 */
public class ShadowRelativeLayout extends RelativeLayout {
    /**
     * Black at alpha 90 of 255 unless shadow_color overrides it.
     */
    private int shadowColor = Color.argb(90, 0, 0, 0);

    /**
     * Radius for the shadow's BlurMaskFilter; shadow_blur overrides it.
     */
    private float shadowBlur = 40;
    private float shadowRadius = 0;

    /**
     * Inset applied on each side of every layer except the outer shadow, so the blurred shadow
     * shows around the white card by this much.
     */
    private float shadowDx = 0;
    private float shadowDy = 0;

    private final RectF rectF = new RectF();
    private final RectF rectFLine = new RectF();
    private final RectF rectF2 = new RectF();
    private final RectF rectFGray = new RectF();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gray = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();
    private final RectF rectFClip = new RectF();

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dealAttrs(context, attrs);
        // Layouts skip onDraw by default; clearing this flag makes the card and shadow get drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setPaint();

        RectF rectF = getRectF();
        // Order matters: the shadow goes first and the white layers are painted over its centre,
        // so only the blurred rim outside the insets stays visible.
        canvas.drawRoundRect(rectF, shadowRadius, shadowRadius, mPaint);
        RectF rectFLine = getRectFLine();
        canvas.drawRoundRect(rectFLine, shadowRadius, shadowRadius, line);
        RectF rectF2 = getRectF2();
        canvas.drawRoundRect(rectF2, shadowRadius, shadowRadius, mPaint2);
        RectF rectFGray = getRectFGray();
        // A start angle of 0 sweeping 180 degrees clockwise covers the lower half of the oval,
        // drawn as a filled wedge with a 50-pixel white blur.
        canvas.drawArc(rectFGray, 0, 180, true, gray);
        path.reset();
        updateRectF3();
        path.addRoundRect(rectFClip, shadowRadius, shadowRadius, Path.Direction.CW);
        // Clipping last leaves the rounded clip on the canvas for the children drawn after onDraw,
        // so they are cut to the card's corners.
        canvas.clipPath(path);
    }

    private RectF getRectF() {
        rectF.left = getPaddingLeft();
        rectF.top = getPaddingTop();
        int measureWidth = getMeasuredWidth();
        rectF.right = measureWidth - getPaddingRight();
        int measureHeight = getMeasuredHeight();
        rectF.bottom = measureHeight - getPaddingBottom();

        return rectF;
    }

    private RectF getRectFLine() {
        // For example, paddingLeft 10, shadowDx 4, width 200 and paddingRight 10 give left 14 and
        // right 186.
        rectFLine.left = getPaddingLeft() + shadowDx;
        rectFLine.top = getPaddingTop() + shadowDy;
        rectFLine.right = getMeasuredWidth() - getPaddingRight() - shadowDx;
        rectFLine.bottom = getMeasuredHeight() - getPaddingBottom() - shadowDy;

        return rectFLine;
    }

    private RectF getRectF2() {
        rectF2.left = getPaddingLeft() + shadowDx;
        // Same bounds as the line layer but with the top lowered by dip2px of 2, so a strip of the
        // line layer stays uncovered along the top edge.
        rectF2.top = getPaddingTop() + shadowDy + PoiSelectUtils.dip2px(getContext(), 2);
        rectF2.right = getMeasuredWidth() - getPaddingRight() - shadowDx;
        rectF2.bottom = getMeasuredHeight() - getPaddingBottom() - shadowDy;

        return rectF2;
    }

    private RectF getRectFGray() {
        rectFGray.left = getPaddingLeft() + shadowDx + PoiSelectUtils.dip2px(getContext(), 20);
        // The top uses padding without shadowDy and the bottom is the full measured height, so the
        // half-oval reaches past the bottom padding.
        rectFGray.top = getPaddingTop() + PoiSelectUtils.dip2px(getContext(), 35.5f);
        int measuredWidth = getMeasuredWidth();
        rectFGray.right = measuredWidth - getPaddingRight() - shadowDx - PoiSelectUtils.dip2px(getContext(), 20);

        rectFGray.bottom = getMeasuredHeight();
        return rectFGray;
    }

    private void updateRectF3() {
        rectFClip.left = getPaddingLeft() + shadowDx;
        rectFClip.top = getPaddingTop() + shadowDy;
        int measuredWidth = getMeasuredWidth();
        rectFClip.right = measuredWidth - getPaddingRight() - shadowDx;

        int measureHeight = getMeasuredHeight();
        rectFClip.bottom = measureHeight - getPaddingBottom() - shadowDy;
    }

    private void dealAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout);

        if (typedArray != null) {
            shadowColor = typedArray.getColor(R.styleable.ShadowRelativeLayout_shadow_color, shadowColor);
            shadowRadius = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_radius, shadowRadius);
            shadowBlur = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_blur, shadowBlur);
            shadowDx = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_dx, shadowDx);
            shadowDy = typedArray.getDimension(R.styleable.ShadowRelativeLayout_shadow_dy, shadowDy);
            // Recycling returns the array to the system pool, so it has to come after the last
            // read.
            typedArray.recycle();
        }
    }

    private void setPaint() {
        // Software rendering is needed for the BlurMaskFilter on mPaint and gray, which hardware
        // drawing does not apply.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
        mPaint.setColor(shadowColor);
        mPaint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));

        line.setAntiAlias(true);
        line.setColor(Color.WHITE);
        line.setAlpha(255);
// 创建线性渐变
        LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth() - getPaddingRight() - shadowDx, getMeasuredHeight() - getPaddingBottom() - shadowDy, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Shader.TileMode.CLAMP);
        mPaint2.setStyle(Paint.Style.FILL); //设置画笔模式为填充
        mPaint2.setDither(true); //设置防抖动
        mPaint2.setShader(linearGradient);

        //阴影
        gray.setAntiAlias(true);
        gray.setStyle(Paint.Style.FILL);
        gray.setColor(Color.parseColor("#FFFFFF"));
        gray.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.NORMAL));
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }
}
