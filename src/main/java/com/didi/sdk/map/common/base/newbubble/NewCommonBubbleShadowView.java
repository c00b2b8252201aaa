/*
 * Draws a blurred, translucent rounded rectangle inset from the view's own bounds, as a soft glow.
 * The blur mask filter is set on a paint drawn on a software layer.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;

public class NewCommonBubbleShadowView extends View {


    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NewCommonBubbleShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null); // 绘制阴影，允许在硬件加速模式下，先关闭硬件加速
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#29405D79"));
        shadowPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets are 10dp left and right, 17dp top and 8dp bottom. At 1 dp = 1 px, a 200 by 100
        // view gets the rectangle from (10, 17) to (190, 92) with 9px corners. The 30px blur
        // spreads into those margins.
        int corner = CommonPoiSelectUtil.dip2px(getContext(), 9);
        float left = CommonPoiSelectUtil.dip2px(getContext(), 10);
        float top = CommonPoiSelectUtil.dip2px(getContext(), 17);
        float right = getMeasuredWidth() - CommonPoiSelectUtil.dip2px(getContext(), 10);
        float bottom = getMeasuredHeight() - CommonPoiSelectUtil.dip2px(getContext(), 8);
        //外发光效果，圆角矩形
        canvas.drawRoundRect(left, top, right, bottom,
                corner, corner, shadowPaint);
    }


}
