package com.didi.sdk.map.mappoiselect.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.sdk.map.common.base.newbubble.NewCommonMarkerView;

/**
 * The V5 departure pin's head and stick. It draws and animates as the common pin does (normal,
 * loading, jump), so it is that view; its AnimationFinishListener is the common pin's.
 */
public class DepartureMarkerView extends NewCommonMarkerView {

    /**
     * attrs may be null, because DepartureMarkerWrapperView builds this view in code with null.
     */
    public DepartureMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
