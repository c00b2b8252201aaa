/*
 * Chooses the map vendor for the host app from its package name, using feature toggles for some
 * packages, and reports two other switches. Package names are tested in order and the first match
 * wins. A package that matches nothing, or a branch that leaves the result null, falls back to the
 * requested vendor, or to DIDI when that is null.
 */
package com.didi.common.tools;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class MapApolloTools {
    public static MapVendor getMapTypeFromToggle(MapVendor apiMapType,Context context) {
        MapVendor getMapType = null;
        String packageName = "";
        // A null context, or one without an application context, leaves the name empty. Empty
        // matches no branch, since indexOf returns -1, so the fallback decides.
        if(null != context && null != context.getApplicationContext()) {
            packageName = WsgSecInfo.packageName(context.getApplicationContext());
        }
        if (packageName.equals("com.sdu.didi.psnger")) {
            // For this package only a GOOGLE request is kept; every other request, including
            // DMAP_ONLY, becomes DIDI.
            if (apiMapType == MapVendor.GOOGLE) {
                getMapType = apiMapType;
            } else if (apiMapType == MapVendor.DMAP_ONLY) {
                getMapType = MapVendor.DIDI;
            } else {
                getMapType = MapVendor.DIDI;
            }
        } else if (packageName.equals("com.sdu.didi.gsui")) {
            // An enabled toggle gives TENCENT and a disabled one gives DIDI, whatever vendor was
            // requested.
            if (Apollo.getToggle("didimap_android_new_map_type_toggle").allow()) {
                getMapType = MapVendor.TENCENT;
            } else {
                getMapType = MapVendor.DIDI;
            }
        } else if ("com.didichuxing.provider".equals(packageName)) {
            if (Apollo.getToggle("sofa_driver_didi_map").allow()) {
                getMapType = MapVendor.DIDI;
            } else {
                // null here is not returned: the fallback below turns it into the requested vendor
                // or DIDI.
                getMapType = null;
            }
        } else if ("com.app99.pax".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.app99.driver".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.sdu.didi.gsui.tw".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo".equals(packageName)) {
            getMapType = MapVendor.DIDI;
        } else if ("com.sdu.didi.gsui.jp".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.sdu.didi.gsui.hk".equals(packageName)) {
            getMapType = MapVendor.DIDI;
        } else if ("com.didichuxing.map.maprouter.demo".equals(packageName)) {
            getMapType = MapVendor.DIDI;
        } else if ("com.didichuxing.map.maprouter.demo.tw".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo.jp".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo.hk".equals(packageName)) {
            getMapType = MapVendor.DIDI;
        } else if ("com.didiglobal.driver".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.didichuxing.map.maprouter.demo.global".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.didiglobal.driver.au".equals(packageName)) {
            getMapType = MapVendor.GOOGLE;
        } else if (packageName.indexOf("didiglobal") > 0) {
            getMapType = MapVendor.GOOGLE;
        } else if ("com.didi.sharetrack".equals(packageName)) {
            getMapType = MapVendor.DIDI;
        }
        if (getMapType == null) {
            // Example: an unmatched package with GOOGLE requested returns GOOGLE, and with null
            // requested it returns DIDI.
            getMapType = apiMapType == null ? MapVendor.DIDI : apiMapType;
        }
        return getMapType;
    }



    public static boolean isHaWaiiShowGoogleTileOpen(Context context) {
        // Returns false for a null context and for every package except the one checked below.
        if(null == context) {
            return false;
        }

        String packageName = "";
        if(null != context && null != context.getApplicationContext()) {
            packageName = WsgSecInfo.packageName(context.getApplicationContext());
        }

        if(packageName.equals("com.sdu.didi.psnger")) {
            // For that one package, the answer is the toggle's allow(), with true passed as the
            // toggle call's second argument.
            return Apollo.getToggle("hawaii_show_google_tile_toggle", true).allow();
        }
        return false;
    }

    /**
     * Always returns true, taking no context and reading no toggle.
     */
    public static boolean getNaviBroadCastFeature() {
        return true;
    }
}
