/*
 * Carries the inputs for drawing one traffic-event bubble: the event point and the page type,
 * fixed at construction, plus a thumbnail bitmap and a night flag that can change afterwards.
 */
package com.didi.map.base.newbubble.accident;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.didi.map.base.TrafficEventRoutePoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description: 组建气泡需要的参数
 */
@Keep
public class AccidentBubbleParam {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ACCIDENT_BUBBLE_TYPE_SCTX, 
            ACCIDENT_BUBBLE_TYPE_NAV, 
    })
    @Keep
    public @interface AccidentBubbleType {
        
    }

    // SCTX 页面使用
    public static final int ACCIDENT_BUBBLE_TYPE_SCTX = 0;
    // 导航页面使用
    public static final int ACCIDENT_BUBBLE_TYPE_NAV = 1;

    /**
     * Holds whatever bitmap the drawer last passed in, which may be null; it is overwritten before
     * each view is created.
     */
    private Bitmap thumbnailBitmap;
    private boolean isNight = false;

    public final TrafficEventRoutePoint point;

    // 区分是导航页面用的还是SCTX页面用的
    @AccidentBubbleType
    public final int bubbleType;


    /**
     * The int is stored as given; the constructor does no range check against the two defined
     * types.
     */
    public AccidentBubbleParam(TrafficEventRoutePoint point, int bubbleType) {
        this.point = point;
        this.bubbleType = bubbleType;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }

    public boolean isNight() {
        return isNight;
    }

    public void setNight(boolean night) {
        isNight = night;
    }
}
