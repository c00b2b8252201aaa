package com.didi.sdk.map.mappoiselect.recommend.entity;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.map.common.base.recommend.entity.CommonPoiSensingCircles;

/**
 * The circle drawn around a recommended departure: the same circle as the recommended
 * destinations' (CommonPoiSensingCircles).
 */
public class DepartureSensingCircles extends CommonPoiSensingCircles {
    /**
     * This always equals the common circle's period, so change it there, not here.
     */
    public static final int TIME_TRANSIEN_PERIOD = CommonPoiSensingCircles.TIME_TRANSIEN_PERIOD;

    public DepartureSensingCircles(Context context, Map map) {
        super(context, map);
    }

    /**
     * colorRes, period and radius go unchanged to the common constructor.
     */
    public DepartureSensingCircles(Context context, Map map, int colorRes, int period, int radius) {
        super(context, map, colorRes, period, radius);
    }
}
