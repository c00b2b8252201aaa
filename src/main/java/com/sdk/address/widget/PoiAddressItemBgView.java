/*
 * A plain view whose background is a GradientDrawable created in the constructor. Callers can
 * change its corner radius and fill colour, and resize the view through its RelativeLayout params
 * or by setting its bottom and right edges directly.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class PoiAddressItemBgView extends View {

    /**
     * The view's background, which setCornerRadius and setColor change.
     */
    private GradientDrawable mGradientdrawable;
    /**
     * Cached from getLayoutParams on the first setHeight or setWidth, and the cast requires the
     * parent to supply RelativeLayout params.
     */
    RelativeLayout.LayoutParams layoutParams;

    public PoiAddressItemBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGradientdrawable = new GradientDrawable();
        setBackground(mGradientdrawable);
    }

    /**
     * 设置4角
     */
    public void setCornerRadius(float radius){
        if(mGradientdrawable !=null){
            mGradientdrawable.setCornerRadius(radius);
        }
    }
    /**
     * 设置高度
     */
    public void setHeight(int height){
        if(layoutParams ==null)
            layoutParams= (RelativeLayout.LayoutParams) getLayoutParams();
        // The cached params are changed and passed back through setLayoutParams so that a new
        // layout pass is requested.
        layoutParams.height=height;
        setLayoutParams(layoutParams);

    }
    /**
     * 设置宽度
     */
    public void setWidth(int width){
        if(layoutParams ==null)
            layoutParams= (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width=width;
        setLayoutParams(layoutParams);
    }

    /**
     * 设置底部的高
     */
    public void setExitHeight(int height){
        // Sets the bottom edge position relative to the parent directly, without requesting
        // layout, so the next layout pass can replace it.
        setBottom(height);
    }
    /**
     * 设置右部的宽
     */
    public void setExitWidth(int width){
        // Same as setExitHeight but for the right edge, also replaced by the next layout pass.
        setRight(width);
    }

    /**
     * 设置颜色
     */
    public void setColor(int color){
        if(mGradientdrawable !=null){
            mGradientdrawable.setColor(color);
        }
    }
}
