/*
 * Text view for a city tab whose state is an int set through setType. Type 1 shows the normal text
 * color with no visible underline; type 2 shows the selected color and draws a line of that color
 * along the bottom edge. It never consumes touches, so taps go on to its parent.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.sdk.address.R;
import com.sdk.address.util.UiUtils;

/**
 * 城市标签文字，选中时在底部绘制一条线
 */
public class CityTabTextView extends AppCompatTextView {

    int type = -1;
    /**
     * Field initializers run after the superclass constructor returns, so the resources and the
     * 1dp stroke width are ready when init runs.
     */
    private int mTabSelectColor = getResources().getColor(R.color.poi_one_address_city_tab_text_selected_color);
    private int LINE_HEIGHT = UiUtils.dip2px(getContext(), 1);
    private Paint mPaint = null;

    public CityTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(LINE_HEIGHT);
    }


    public void setType(int type) {
        // Repeating the current type changes nothing. A value other than 1 or 2 is stored but
        // leaves the text color as it was, and onDraw then draws no line.
        if (type == this.type) {
            return;
        }
        this.type = type;
        if (type == 1) {
            this.setTextColor(getResources().getColor(R.color.poi_one_address_text_normal));
        } else if (type == 2) {
            this.setTextColor(getResources().getColor(R.color.poi_one_address_city_tab_text_selected_color));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //自己画底部的线段
        if (type == 1) {
            mPaint.setColor(Color.TRANSPARENT);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
        } else if (type == 2) {
            mPaint.setColor(mTabSelectColor);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
