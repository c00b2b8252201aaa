/*
 * A LinearLayout whose background setColors replaces with a left-to-right GradientDrawable. The
 * constructors only pass through to the superclass, and getColors returns the last array given,
 * unchanged.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The tag above the pin bubble (icon and text), on a left-to-right gradient of the given colours.
 */
public class NewCommonBubbleTopTagView extends LinearLayout {
    private int[] colors;

    public NewCommonBubbleTopTagView(Context context) {
        super(context);
    }

    public NewCommonBubbleTopTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCommonBubbleTopTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Null or empty colours remove the background instead of leaving the old gradient in
        // place.
        if (colors == null || colors.length == 0) {
            setBackground(null);
            return;
        }
        // A gradient needs at least two stops, so a single colour is doubled into a flat fill. For
        // example, {c} becomes {c, c}, while {a, b, c} is used as given.
        int[] gradient = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient));
    }

    public int[] getColors() {
        return colors;
    }
}
