package com.didi.sdk.map.common.base.recommend;

import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.sdk.poibase.L;

/**
 * The base click handling of a recommended destination marker: it keeps the page's config and pin,
 * and logs the click; subclasses move the pin to the clicked point.
 */
public class BaseDefaultRDMarkClickListener implements CommonRecommendPoiMarker.OnRDMarkClickListener {
    protected CommonSelectorParamConfig mConfig;
    protected HpNewCommonPoiMarker mPinMarker;

    /**
     * Both are kept as given, with no null checks; subclasses read them through the protected
     * fields.
     */
    public BaseDefaultRDMarkClickListener(CommonSelectorParamConfig config, HpNewCommonPoiMarker pinMarker) {
        this.mConfig = config;
        this.mPinMarker = pinMarker;
    }

    @Override
    public void onClick(CommonRecommendPoiMarker rdMarker) {
        // A null marker is logged as "null" instead of being dereferenced.
        L.i("BaseDefaultRDMarkClickListener", "recommend marker clicked: %s", rdMarker == null ? "null" : String.valueOf(rdMarker.getAddress()));
    }
}
