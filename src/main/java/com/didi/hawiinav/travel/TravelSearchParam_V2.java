package com.didi.hawiinav.travel;

import com.didi.hawiinav.outer.json.NavigationPlanParamWrapperJson;
import com.didi.map.outer.model.LatLng;
import com.didi.map.travel.TravelSearchParam;

/**
 * A travel search with the position last attached to the route and the plan parameters it came
 * from.
 */
public class TravelSearchParam_V2 extends TravelSearchParam {
    public LatLng lastAttached;
    public NavigationPlanParamWrapperJson param;

    /**
     * The search query: url, then the last attached position when there is one.
     */
    public String packageUrl(String url) {
        if (lastAttached == null) {
            return url;
        }
        // Longitude comes first, and "&" assumes the url already has a query. Example: url +
        // "&lastattached=116.3,39.9".
        return url + "&lastattached=" + lastAttached.longitude + "," + lastAttached.latitude;
    }
}
