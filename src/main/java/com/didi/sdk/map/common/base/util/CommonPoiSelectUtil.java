/*
 * Static helpers for POI selection on the map. They match RpcPoi entries by exact coordinates or
 * by coordinates plus display name, and find such matches in lists. They also derive a requester
 * type and a map-vendor code, render a view to a bitmap, convert dp to pixels, build the default
 * destination padding, validate colour strings and read the camera centre. SHOW_LOG is only read
 * within this class, so log writes nothing while the field is false.
 */
package com.didi.sdk.map.common.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

public class CommonPoiSelectUtil {
    private static boolean SHOW_LOG = false;

    /**
     * Coordinates are compared with exact double equality, unlike the tolerance used by
     * findSameAddr. A null RpcPoi gives false, but both base_info objects are dereferenced without
     * a check.
     */
    public static boolean isSameAddress(RpcPoi address1, RpcPoi address2){
        if (address1 != null && address2 != null
                && address1.base_info.lat == address2.base_info.lat
                && address1.base_info.lng == address2.base_info.lng){
            return true;
        }

        return false;
    }

    //列表中是否包含同一经纬度的地址
    public static boolean isContainsAddress(List<RpcPoi> addressList, RpcPoi address){
        // A null or empty list, or a null address, gives false. Null list elements are passed to
        // isSameAddress, which returns false for them.
        if (!CollectionUtil.isEmpty(addressList) && address != null){
            for (RpcPoi rpcPoi : addressList){
                if (isSameAddress(rpcPoi, address)){
                    return true;
                }
            }
        }
        return false;
    }

    //是否是同一经纬度，并且是同一个poi名称
    public static boolean isContainsAddressByName(List<RpcPoi> addressList, RpcPoi address){
        if (!CollectionUtil.isEmpty(addressList) && address != null){
            for (RpcPoi rpcPoi : addressList){
                // Both checks must hold, so two entries at the same point with different or empty
                // display names do not match.
                if (isSameAddress(rpcPoi, address) && isSameAddressByName(rpcPoi,address)){
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isSameAddressByName(RpcPoi address1, RpcPoi address2) {
        // An empty display name on either side gives false, even when both names are empty.
        if (address1 != null && address1.base_info != null && address2 != null && address2.base_info != null
                && !TextUtils.isEmpty(address1.base_info.displayname)
                && !TextUtils.isEmpty(address2.base_info.displayname)
                && address1.base_info.displayname.equals(address2.base_info.displayname)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first non-null marker whose address has exactly the same coordinates, or null
     * when none does.
     */
    public static CommonRecommendPoiMarker getSameRecommendDepartureMarker(List<CommonRecommendPoiMarker> addressCollection, RpcPoi address){
        if (!CollectionUtil.isEmpty(addressCollection) && address != null){
            for (CommonRecommendPoiMarker rpcPoi : addressCollection){
                if (rpcPoi != null && isSameAddress(rpcPoi.getAddress(), address)){
                    return rpcPoi;
                }
            }
        }

        return null;
    }

    public static String getRequesterType(Context context){
        // Two specific package names map to "2" and "3"; any other package gives "1".
        String requestorType = "1";
        String packageName = WsgSecInfo.packageName(context.getApplicationContext());
        // A switch on a String throws NullPointerException if packageName is null.
        switch (packageName) {
            case "com.sdu.didi.gsui":
                requestorType = "2";
                break;

            case "com.didi.es.psngr":
                requestorType = "3";
                break;
            default:
                requestorType = "1";
                break;
        }
        return requestorType;
    }

    public static boolean isSameLanguage(String regionId) {
        String appLang = LocaleCodeHolder.getInstance().getCurrentLang();

        // Only an exact, case-sensitive match counts.
        if (appLang.equals(regionId)) {
            return true;
        }
        return false;
    }

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取地图静止的吸附范围的百分比
     * @param mapdragTimes 用户拖动地图次数
     * @return nearestRate 距离百分比
     */
    public static float getNearestRate(int mapdragTimes) {
        float nearestRate = CommonPoiSelectApollo.getAdosorbRate(mapdragTimes);
        return nearestRate;
    }

    public static void log(String tag, String msg){
        if (SHOW_LOG){
            Log.d(tag, "---zrz2019---" + msg);
        }
    }

    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        // The returned bitmap is the view's own drawing cache, which stays enabled afterwards and
        // can be null if the cache could not be built.
        view.setDrawingCacheEnabled(true);
        // Any existing layout params on the view are replaced by wrap-content RelativeLayout
        // params.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // An UNSPECIFIED spec of size 0 lets the view measure itself at its preferred size, and
        // the layout call below places it at the origin with that size.
        int measSpeWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measSpeHeight = View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measSpeWidth, measSpeHeight);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    public static String convert2MapType(MapVendor mapVendor) {
        // dmap, tmap, gmap, amap
        switch (mapVendor){
            case AMAP:
                return "amap";
            case DIDI:
                return "dmap";
            case GOOGLE:
                return "gmap";
            case TENCENT:
                return "tmap";
            default:
                return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 25 dp at density 2.75 is 68.75 + 0.5 = 69.25, giving 69.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 目的地选点的默认边界
     *
     * @param context
     * @return 默认边界
     */
    public static Padding getDestinationDefaultPadding(Context context) {
        // Without a context, these fixed values are used as they stand, with no density scaling.
        if (context == null) {
            return new Padding(30, 100, 30, 500);
        }

        else{
            // For example, at density 3 these become 30, 75, 30 and 510, since each value times 3
            // plus 0.5 is truncated.
            return new Padding(
                dip2px(context, 10f),
                dip2px(context, 25f),
                dip2px(context, 10f),
                dip2px(context, 170f));
        }
    }

    public static RpcPoi findSameAddr(List<RpcPoi> list, LatLng toPoint) {
        // Unlike isSameAddress, this matches within the tolerance of LatLngUtil.isSameLatLng and
        // returns the first hit. Each element and its base_info must be non-null.
        if (toPoint == null || list == null || list.isEmpty()) {
            return null;
        }

        for (RpcPoi rpcPoi : list) {
            if (LatLngUtil.isSameLatLng(new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng), toPoint)) {
                return rpcPoi;
            }
        }

        return null;
    }

    public static boolean matchColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return false;
        }

        // Accepts "#" followed by exactly 6 or 8 hex digits in either case. A 3-digit form such as
        // "#fff", or a value missing the "#", fails.
        if (colorString.matches("^#([0-9a-fA-F]{6})$")) {
            return true;
        }

        if (colorString.matches("^#([0-9a-fA-F]{8})$")) {
            return true;
        }

        return false;
    }

    public static CommonLatLngInfo getCenterMarkerLatLng(Map map) {
        // When there is no map or no camera position, the target is null, but a CommonLatLngInfo
        // is still returned, tagged "gcj02".
        LatLng target = (map == null || map.getCameraPosition() == null)
                ? null : map.getCameraPosition().target;

        return new CommonLatLngInfo(target, "gcj02");
    }

    public static String getLogStr(List<RpcPoi> rpcPois) {
        String logStr = "";
        // Null entries are skipped and each entry ends with a newline. A null or empty list gives
        // "".
        if (!CollectionUtil.isEmpty(rpcPois)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (RpcPoi rp : rpcPois) {
                if (rp != null) {
                    stringBuilder.append(rp.toString());
                    stringBuilder.append("\n");
                }
            }
            logStr = stringBuilder.toString();
        }
        return logStr;
    }
}
