/*
 * Static helpers for choosing a departure point. They match POIs by exact coordinates and, where
 * asked, by display name, and find the recommended marker at a POI. They also classify the calling
 * app and compare the current language with the one saved in DepartureLocationStore. The snap rate
 * comes from DepartureApollo, driven by the drag count kept in that store. The rest render a view
 * to a bitmap, check location permission and visitor mode, normalise operation names, decide from
 * the last operation whether the rgeo POI updates, and copy departure parameters into a
 * CommonSelectorParamConfig.
 */
package com.didi.sdk.map.mappoiselect.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.List;

public class DepartureUtil {

    /**
     * Matches only on exact double equality of lat and lng; a null POI or base_info on either side
     * gives false, so two nulls never match. Names are not compared here.
     */
    public static boolean isSameAddress(RpcPoi address1, RpcPoi address2) {
        if (address1 == null || address2 == null || address1.base_info == null || address2.base_info == null || address1.base_info.lat != address2.base_info.lat || address1.base_info.lng != address2.base_info.lng) {
            return false;
        }
        return true;
    }

    /**
     * True only when some list item matches rpcPoi both in coordinates and in a non-empty, equal
     * displayname; a null or empty list or a null rpcPoi gives false. The loop stops at the first
     * match.
     */
    public static boolean isContainsAddressByName(List<RpcPoi> list, RpcPoi rpcPoi) {
        if (!CollectionUtil.isEmpty(list) && rpcPoi != null) {
            for (RpcPoi item : list) {
                if (DepartureUtil.isSameAddress(item, rpcPoi) && isSameAddressByName(item, rpcPoi)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty or null displaynames never match, even when both sides are empty.
     */
    private static boolean isSameAddressByName(RpcPoi address1, RpcPoi address2) {
        if (address1 == null || address1.base_info == null || address2 == null || address2.base_info == null || TextUtils.isEmpty(address1.base_info.displayname) || TextUtils.isEmpty(address2.base_info.displayname) || !address1.base_info.displayname.equals(address2.base_info.displayname)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first non-null marker whose address has exactly the same coordinates as poi, or
     * null if there is none; names are ignored.
     */
    public static RecommendDepartureMarker getSameRecommendDepartureMarker(List<RecommendDepartureMarker> markers, RpcPoi poi) {
        if (!CollectionUtil.isEmpty(markers) && poi != null) {
            for (RecommendDepartureMarker marker : markers) {
                if (marker != null && isSameAddress(marker.getAddress(), poi)) {
                    return marker;
                }
            }
        }
        return null;
    }

    /**
     * 获取请求建议起点的端类型
     */
    public static String getRequesterType(Context context) {
        // Looks up the package name of the application context. One fixed package gives "2" and
        // another gives "3"; a null context, a null name or any other package falls back to "1".
        if (context != null) {
            String packageName = WsgSecInfo.packageName(context.getApplicationContext());
            if (packageName != null) {
                if (packageName.equals("com.sdu.didi.gsui")) {
                    return "2";
                } else if (packageName.equals("com.didi.es.psngr")) {
                    return "3";
                }
            }
        }
        return "1";
    }

    /**
     * 当前定位语言环境与上一次定位语言环境是否一致
     */
    public static boolean isSameLanguage() {
        // currentLang must be non-null because equals is called on it; a null stored language just
        // yields false.
        String currentLang = LocaleCodeHolder.getInstance().getCurrentLang();
        String storeLang = DepartureLocationStore.getInstance().getCurrentStoreLang();
        if (currentLang.equals(storeLang)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the display density scale factor, for example 2.0 on a screen at twice the baseline
     * density; context must be non-null.
     */
    public static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * The rate follows the drag count recorded in DepartureLocationStore; for example, a count of
     * 1 selects the experiment's "middle_range".
     */
    public static float getNearestRate() {
        return DepartureApollo.getAdosorbRate(DepartureLocationStore.getInstance().getMapDragtimes());
    }

    /**
     * Renders the view off-screen. Its layout params are replaced with wrap-content on both axes
     * (-2). It is measured with unspecified specs so it takes its natural size, laid out at that
     * size, and drawn into its drawing cache, which is returned. Measure must come before layout,
     * and layout before buildDrawingCache, or the view has no size to draw. A null view returns
     * null.
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        } else {
            view.setDrawingCacheEnabled(true);
            view.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
            int specWidth = View.MeasureSpec.makeMeasureSpec(0, 0);
            int specHeight = View.MeasureSpec.makeMeasureSpec(0, 0);
            view.measure(specWidth, specHeight);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            return view.getDrawingCache();
        }
    }


    /**
     * 当前系统是否有定位权限
     */
    public static boolean isHasLocationPermission(Context context) {
        // Only coarse location is checked; fine location is not consulted.
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 校验游客模式路由是否允许显示起点内容
     */
    public static boolean isDenyDisplayInVisitorMode(Context context, boolean isVisitMode, boolean hasAddDepartureMarker) {
        // The log evaluates isHasLocationPermission, but the decision below does not use it.
        L.d("departure", "isAllowDisplayInVisitorMode isVisitMode = " + isVisitMode + " ，isHasLocationPermission=" + DepartureUtil.isHasLocationPermission(context) + "， isHasAddDepartureMarker= )" + hasAddDepartureMarker);
        // Denies only in visitor mode when no departure marker has been added; outside visitor
        // mode the result is always false.
        if (isVisitMode && !hasAddDepartureMarker) {
            //游客模式下，拦截不显示起点
            return true;
        }
        return false;
    }

    /**
     * Collapses operation names into three groups and returns defaultOperation for any other
     * value. lastOperation must be non-null, since a switch on a null String throws
     * NullPointerException. For example, "back_to_loc" becomes "follow_location" and "change_city"
     * becomes "drag_map".
     */
    public static String filterLastOperation(String defaultOperation, String lastOperation) {
        switch (lastOperation) {
            case "follow_location":
            case "back_to_loc":
                return "follow_location";
            case "drag_map":
            case "bubble_to_firstpage":
            case "tab_to_firstpage":
            case "change_city":
                return "drag_map";
            case "rec_poi":
            case "sug_poi":
                return "rec_poi";
        }
        return defaultOperation;
    }

    /**
     * True for the location-following and map-moving operations listed below; "rec_poi", "sug_poi"
     * and unknown values give false. TextUtils.equals accepts a null lastOperation without
     * throwing.
     */
    public static boolean updateRgeoPoi(String lastOperation, RpcPoi departureLocationInfo, RpcPoi currentDerPoi){
        PoiBaseLog.i("departurestore","updateRgeoPoi op:"+lastOperation);
        // "default" counts only while both POIs are still null.
        if(departureLocationInfo == null && currentDerPoi == null && TextUtils.equals(lastOperation,"default")){
            return true;
        }
        return TextUtils.equals(lastOperation,"follow_location")
                || TextUtils.equals(lastOperation,"back_to_loc")
                || TextUtils.equals(lastOperation,"drag_map")
                || TextUtils.equals(lastOperation,"change_city")
                || TextUtils.equals(lastOperation,"bubble_to_firstpage")
                || TextUtils.equals(lastOperation,"tab_to_firstpage");
    }

    /**
     * departureBaseParam must be non-null. Its context, map, bizId and acckey go to the builder
     * with the fixed type "departure". Of the other values, only passenger id, token, start and
     * dest are copied.
     */
    public static CommonSelectorParamConfig convertDepartureParamToCommonSelectorParamConfig(IDepartureParamModel departureBaseParam){
        CommonSelectorParamConfig.Builder builder = new CommonSelectorParamConfig.Builder(
                departureBaseParam.getContext(),
                departureBaseParam.getMap(),
                departureBaseParam.getBizId(),
                departureBaseParam.getAcckey(),
                "departure");
        builder.passengerId(departureBaseParam.getPassengerId());
        builder.token(departureBaseParam.getToken());
        builder.start(departureBaseParam.getStartPoi());
        builder.dest(departureBaseParam.getDestPoi());
        return builder.build();
    }
}
