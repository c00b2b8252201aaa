/*
 * Adds location accuracy, GPS speed and an extra argument string to the plan parameters and turns
 * everything into a route request query string. getUrl() first checks the endpoints. UrlParams
 * then appends city, endpoints, fixed values, fence and way-out data, passes, location, args and
 * the MapUtil.getDDFP() value. After that come the protocol and feature flags from global
 * configuration, and finally the fixed leading parameters.
 */
package com.didi.hawiinav.outer.json;

import android.text.TextUtils;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.StringUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.core.model.car.CarModelConfig;
import com.didi.hawiinav.request.PoiWrapper;
import com.didi.hawiinav.route.data.Poi;
import com.didi.map.alpha.adapt.MapUtil;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.navigation.NavigationGlobal;

import java.util.List;

public class NavigationPlanParamWrapperJson extends NavigationPlanParamJson {

    protected int locationAccury = 0;
    protected float gpsspeed = 0;
    /**
     * Starts as an empty string rather than null and is handed to UrlParams.appendArgs() as is.
     */
    protected String args = "";

    public NavigationPlanParamWrapperJson(Poi start, Poi end, int feature,
                                   boolean noHighway, boolean noTolls,
                                   int fenceRadius, String city, float angle,
                                   String originalRouteId, String currentRouteId,
                                   int wayOutIndex, boolean multiRoute,
                                   List<PoiWrapper> passes, String vehicle) {
        // needGasStation is always passed as false from here; userPoints and userAttachPoints are
        // left at their defaults.
        super(start, end, feature, noHighway, noTolls, fenceRadius, city, angle, originalRouteId, currentRouteId, wayOutIndex,multiRoute,passes,false, vehicle);

    }

    public void setLocationAccury(int locationAccury) {
        this.locationAccury = locationAccury;
    }

    public void setVolecity(float gpsspeed) {
        this.gpsspeed = gpsspeed;
    }

    public void setArgs(String args){
        this.args = args;
    }

    public int getLocationAccury() {
        return locationAccury;
    }

    public float getVolecity() {
        return gpsspeed;
    }

    /**
     * Logs and returns null when either endpoint is missing or has neither a point nor a name.
     * isWayout is used only in the log line.
     */
    public String getUrl(boolean isWayout, int preOrderType,DriverRouteParamReq driverRouteParamReq) {
        if (null == from || null == to) {
            HWLog.i("hw","NavigationPlanParamWrapperJson getUrl from == null || to == null");
            return null;
        }
        if (null == from.point && StringUtil.isEmpty(from.name)) {
            HWLog.i("hw","NavigationPlanParamWrapperJson getUrl from.point == null && StringUtil.isEmpty(from.name)");
            return null;
        }
        if (null == to.point && StringUtil.isEmpty(to.name)) {
            HWLog.i("hw","NavigationPlanParamWrapperJson getUrl to.point == null && StringUtil.isEmpty(to.name)");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        UrlParams.appendCity(sb, city);
        UrlParams.appendFrom(sb, from, preOrderType);
        UrlParams.appendTo(sb, to, preOrderType);
        UrlParams.appendFixedParams(sb);

        UrlParams.appendFenceAndWayOut(sb,fenceRadius,wayOutIndex);
        UrlParams.appendPasses(sb, passes, preOrderType);
        UrlParams.appendLocation(sb,angle,locationAccury,gpsspeed);
        UrlParams.appendArgs(sb, args);
        UrlParams.appendDdfp(sb, MapUtil.getDDFP());
        // The multi value comes from the global switch, not from this object's multiRoute field.
        sb.append(ApolloHawaii.isUseMultiRoute()?"&multi=1":"&multi=0");
        sb.append("&protocol=pb&v=" + CarModelConfig.protocolVersion);
        // Math.abs turns a negative type such as -2 into rt=2.
        sb.append("&rt=" + Math.abs(preOrderType));
        sb.append("&ngFlag=4");
        if (NavigationGlobal.iSGangAoTai()) {
            sb.append("&onlylite=1");
            HWLog.i("hw","NavigationPlanParamWrapperJson getUrl gangaotai true");
        } else {
            HWLog.i("hw","NavigationPlanParamWrapperJson getUrl gangaotai false");
        }
        sb.append("&camera_display=1");
        if (com.didi.map.common.ApolloHawaii.MJO_ENABLED) {
            sb.append("&need_mjo=1");
        }
        if (ApolloHawaii.useVecEnlarge) {
            sb.append("&vector=1");
        } else {
            sb.append("&vector=0");
        }
        // park_v is sent only when a driver request is supplied.
        if (null != driverRouteParamReq) {
            int parkVersion = resolveParkVersion(driverRouteParamReq.bizType,driverRouteParamReq.orderId);
            sb.append("&park_v=" + parkVersion);
            HWLog.i("park_v","NavigationPlannerParamWrapperJson--search--isWayout:"+isWayout+" searchType:"+preOrderType+" parkVersion:"+parkVersion);
        }
        // Inserted last at position 0, so the query begins with '?' in front of everything
        // appended above.
        sb.insert(0, "?token=YOUR_API_TOKEN&q=test&strategy=2&fm=1");
        return sb.toString();
    }

    // 1 for bizType 30023, or when an order id is present and bizType is not 259; otherwise 0
    private int resolveParkVersion(int biztype, String orderId) {
        // The order of the tests matters: bizType 30023 gives 1 even with an empty order id, while
        // bizType 259 with order id "A1" gives 0.
        int park_v;
        if (30023 == biztype) {
            park_v = 1;
        } else if (TextUtils.isEmpty(orderId) || 259 == biztype){
            park_v = 0;
        } else {
            park_v = 1;
        }
        return park_v;
    }
}
