/*
 * Static helpers for the POI selector: checks on suggestion results and cities, coordinate-type
 * mapping, keyboard hiding, a feature-toggle read, a click debouncer, bitmap scaling, and
 * conversions between the cached database entity and RpcPoi. The two public list converters are
 * the entry points for caching. Each one skips null items, or items without base info, and hands
 * the rest to a private single-item converter. The lists they return therefore contain no null
 * entries, and they are empty rather than null for empty input. isFastClickActive keeps one static
 * timestamp that every caller shares.
 */
package com.sdk.address.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.didi.sdk.util.ImageUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.sdk.address.address.storage.PoiDataBaseEntity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: PoiSelector当前页面的工具类
 * 包含地址数据的转换，以及一些UI工具
 */
public class PoiSelectorCommonUtil {

    /**
     * 判断Sug结果是否为空或无效（首条结果没有基础信息）
     * @param rpcrecSugRpcRecSug
     * @return
     */
    public static boolean isSugResultEmptyOrInvalid(RpcRecSug rpcrecSugRpcRecSug) {
        // The result counts as invalid when it is null, has no results, or its first result lacks
        // base info; later entries are not checked.
        return rpcrecSugRpcRecSug == null || CollectionUtil.isEmpty(rpcrecSugRpcRecSug.result) || (!CollectionUtil.isEmpty(rpcrecSugRpcRecSug.result) &&
                !rpcrecSugRpcRecSug.result.get(0).isBaseInforNotEmpty());
    }

    /**
     * 将坐标系名称转换成坐标类型：wgs84为3，其余（含空、gcj02）为2
     * @return
     */
    public static int convert2Cotype(String coTypeStr) {
        int coType = 2;
        // Guards the switch, which would throw NullPointerException on a null string. Matching is
        // case-sensitive, so "WGS84" falls to the default and yields 2.
        if (TextUtils.isEmpty(coTypeStr)) {
            coType = 2;
        } else {
            switch (coTypeStr) {
                case "gcj02": // 火星坐标系
                    coType = 2;
                    break;
                case "wgs84": // 世界坐标系
                    coType = 3;
                    break;
                default:
                    coType = 2;
                    break;
            }
        }
        return coType;
    }

    /**
     * 隐藏输入法
     *
     * @param context
     */
    public static void hideInputWindow(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden for the window identified by the given view's window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否显示城市列表的顶部Table
     * @return
     */
    public static boolean isDispalyCityTopTab() {
        // The toggle is queried on every call rather than cached here.
        return Apollo.getToggle("map_new_city_list_page").allow();
    }

    /**
     * Two nulls count as the same city and exactly one null as different. Otherwise only cityId is
     * compared, and names are ignored.
     */
    public static boolean isSameCity(RpcCity config, RpcCity location) {
        if (config == null || location == null) {
            return config == null && location == null;
        }
        return config.cityId == location.cityId;
    }

    /**
     * Shared by every caller of isFastClickActive, so a tap handled in one place counts against
     * the next tap anywhere.
     */
    private static long lastClickTime = 0;
    public static boolean isFastClickActive(){
        long currentTimeMillis = System.currentTimeMillis();
        boolean isFastClick = currentTimeMillis - lastClickTime < 1000;
        // The timestamp is overwritten even when a click is rejected, so steady tapping stays
        // blocked. For example, after an accepted tap at T, a tap at T+900 is fast, T+1800 is also
        // fast (900 ms after T+900), and T+3000 is accepted.
        lastClickTime = currentTimeMillis;
        return isFastClick;
    }

    /**
     * 这里将缓存的数据，转换成RpcPoi数据
     *
     * @param poiBaseEntity
     * @return
     */
    private static RpcPoi convertPoiBaseEntityToRpcPoi(PoiDataBaseEntity poiBaseEntity) {
        // Returns null for a null entity; the public list converter drops nulls first, so that
        // path never produces one.
        RpcPoi rpcPoi = null;
        if (poiBaseEntity != null) {
            rpcPoi = new RpcPoi();
            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
            baseInfo.city_id = poiBaseEntity.getCity_id();
            baseInfo.city_name = poiBaseEntity.getCity_name();
            baseInfo.address = poiBaseEntity.getAddress();
            baseInfo.addressAll = poiBaseEntity.getAddressAll();
            baseInfo.displayname = poiBaseEntity.getDisplayname();
            baseInfo.fullname = poiBaseEntity.getFullname();
            // Marks the POI's srctag as coming from the local cache. Entity fields such as the
            // request city, address type and phone number are not copied back.
            baseInfo.srctag = "android_recsug_na_cache_default";
            baseInfo.lat = poiBaseEntity.getLat();
            baseInfo.lng = poiBaseEntity.getLng();
            baseInfo.coordinate_type = poiBaseEntity.getCoordinate_type();
            baseInfo.poi_id = poiBaseEntity.getPoi_id();
            rpcPoi.searchId = poiBaseEntity.getSearchId();

            rpcPoi.base_info = baseInfo;
        }
        return rpcPoi;

    }

    /**
     * 将缓存的数据，转换成RpcPoi数据类型的集合
     *
     * @param loctionPoiBaseEntityList
     * @return
     */
    public static List<RpcPoi> convertPoiBaseEntityListToRpcPoiList(List<PoiDataBaseEntity> loctionPoiBaseEntityList) {
        List<RpcPoi> rpcPoiList = new ArrayList<>();
        // Null or empty input yields an empty list, never null.
        if (!CollectionUtil.isEmpty(loctionPoiBaseEntityList)) {
            for (PoiDataBaseEntity poiDataBaseEntity : loctionPoiBaseEntityList) {
                if (poiDataBaseEntity != null) {
                    rpcPoiList.add(convertPoiBaseEntityToRpcPoi(poiDataBaseEntity));
                }
            }
        }
        return rpcPoiList;
    }

    /**
     * 将RpcPoi类型，转换成数据库的数据类型
     *
     * @param rpcPoi
     * @param searchRequestId
     * @param addressType      1:上车点，2:目的地
     * @return
     */
    private static PoiDataBaseEntity convertRpcPoiToPoiBaseEntity(RpcPoi rpcPoi, long vCityId, final String searchRequestId, int addressType, final String phoneNum) {
        PoiDataBaseEntity poiBaseEntity = null;
        // Returns null when the POI has no base info; the list converter runs the same check
        // before calling, so it never adds null.
        if (rpcPoi != null && rpcPoi.isBaseInforNotEmpty()) {
            poiBaseEntity = new PoiDataBaseEntity();
            // Stores the city the search was made in, separately from the POI's own city_id.
            poiBaseEntity.setRequest_city_id(vCityId);
            poiBaseEntity.setCity_id(rpcPoi.base_info.city_id);
            poiBaseEntity.setCity_name(rpcPoi.base_info.city_name);
            poiBaseEntity.setAddress(rpcPoi.base_info.address);
            poiBaseEntity.setAddressAll(rpcPoi.base_info.addressAll);
            poiBaseEntity.setDisplayname(rpcPoi.base_info.displayname);
            poiBaseEntity.setFullname(rpcPoi.base_info.fullname);
            poiBaseEntity.setLat(rpcPoi.base_info.lat);
            poiBaseEntity.setLng(rpcPoi.base_info.lng);
            poiBaseEntity.setCoordinate_type(rpcPoi.base_info.coordinate_type);
            poiBaseEntity.setPoi_id(rpcPoi.base_info.poi_id);
            // searchRequestId, addressType and phoneNum come from the caller, and the list
            // converter applies the same values to every entity in the batch.
            poiBaseEntity.setSearchId(searchRequestId);
            poiBaseEntity.setAddressType(addressType);
            poiBaseEntity.setPhone_num(phoneNum);
        }
        return poiBaseEntity;

    }

    /**
     * 将RpcPoi集合转成数据库里缓存的数据类型
     *
     * @param rpcPoiList
     * @param searchRequestId
     * @param addressType      1:上车点，2:目的地
     * @return
     */
    public static List<PoiDataBaseEntity> convertRpcPoiToListPoiBaseEntityList(List<RpcPoi> rpcPoiList, long vCityId, String searchRequestId, int addressType, final String phoneNum) {
        List<PoiDataBaseEntity> listPoiBaseEntityList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(rpcPoiList)) {
            for (RpcPoi rpcPoi : rpcPoiList) {
                if (rpcPoi != null && rpcPoi.isBaseInforNotEmpty()) {
                    listPoiBaseEntityList.add(convertRpcPoiToPoiBaseEntity(rpcPoi, vCityId, searchRequestId, addressType, phoneNum));
                }
            }
        }
        return listPoiBaseEntityList;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display width in pixels. Unlike most helpers here, context is not
        // null-checked.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 根据屏幕密度，对图片做缩放
     * @param context
     * @param orginBitmap
     */
    public static Bitmap bitmapResize(Context context, Bitmap orginBitmap) {
        if (context == null) {
            return orginBitmap;
        }
        Bitmap sizeForFitBitmap = orginBitmap;
        // The scale is relative to density 3.0. For example, density 2.0 gives a scale of about
        // 0.667, so a 300×300 bitmap becomes 200×200. Density 3.0 gives exactly 1, and the
        // original instance is returned unscaled.
        float scale = context.getResources().getDisplayMetrics().density / 3.0F;
        if (Float.compare(scale, 1.0F) != 0) {
            sizeForFitBitmap = ImageUtil.scale(orginBitmap, scale * orginBitmap.getWidth(),
                    scale * orginBitmap.getHeight(), ImageView.ScaleType.CENTER_CROP, true);
        }
        return sizeForFitBitmap;
    }
}
