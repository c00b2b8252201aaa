/*
 * Reads remote feature toggles for the POI selection screens. Each method looks up a toggle by key
 * and, when it is allowed, reads a value from its experiment, falling back to a built-in default
 * when the toggle is off. Three methods share one toggle key, so switching that toggle changes all
 * of them together.
 */
package com.sdk.address.util;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

public class PoiSelectApollo {

    /**
     * Plain static defaults, not final, returned whenever the shared cache toggle is off.
     */
    private static int DEFAULT_SUG_FAIL_COUNT = 3;
    private static int DEFAULT_CITY_SAVE_COUNT = 3;

    /**
     * Returns 17.0 both when the toggle is off and when the experiment lacks "normal_maplevel".
     */
    public static float getConfirmStartMapDefaultLevel() {
        IToggle apolloToggle = Apollo.getToggle("map_confirmstart_bestview_maplevel_android");
        // Unlike getShowInputDelayTime, the experiment is not null-checked here.
        if (apolloToggle.allow()) {
            float DEFAULT = 17.0f;
            return apolloToggle.getExperiment().getParam("normal_maplevel", DEFAULT);
        }
        return 17.0f;
    }

    /*出发地确认页是否展示目的地地图入口*/
    public static boolean isDispalyDestinationMapEntrance() {
        IToggle apolloToggle = Apollo.getToggle("map_dropoff_confirm_entrance");
        return apolloToggle.allow();
    }

    /*输入建议是否支持*/
    public static boolean isAllowDataStore(Context context) {
        IToggle apolloToggle = Apollo.getToggle("gray_map_use_recsug_cache");
        // Both the remote toggle and the local history-sending check must pass.
        return apolloToggle.allow() && PoiBaseLibCommonUtil.isSupportSendHistory(context);
    }

    /*sug失败自动发送用户数据判定次数*/
    public static int getSugFailCount() {
        IToggle apolloToggle = Apollo.getToggle("gray_map_use_recsug_cache");
        if (apolloToggle.allow()) {
            return apolloToggle.getExperiment().getParam("sugfailcount", DEFAULT_SUG_FAIL_COUNT);
        }
        return DEFAULT_SUG_FAIL_COUNT;
    }

    /*切换到相同城市发送用户数据判定次数*/
    public static int getCitySaveCount() {
        IToggle apolloToggle = Apollo.getToggle("gray_map_use_recsug_cache");
        if (apolloToggle.allow()) {
            return apolloToggle.getExperiment().getParam("citysavedcount", DEFAULT_CITY_SAVE_COUNT);
        }
        return DEFAULT_CITY_SAVE_COUNT;
    }

    /**
     * 是否展示地图Logo
     * @return true false
     */
    public static boolean isAllowDisplayMapLog() {
        IToggle apolloToggle = Apollo.getToggle("gray_map_logo_view");
        return apolloToggle.allow();
    }

    /**
     * 声音输入功能是否开启
     */
    public static boolean isAllowDisplayVoiceAssiant() {
        IToggle apolloToggle = Apollo.getToggle("gray_map_assistant_recshow");
        return apolloToggle.allow();
    }

    /**
     * 设置通勤路线入口
     */
    public static String getCommuteRoutesUrl() {
        // The toggle's "url" parameter overrides the commute setting page, and the same URL is the
        // fallback in both branches.
        IToggle apolloToggle = Apollo.getToggle("map_commute_routes_url");
        if (apolloToggle.allow()) {
            String DEFAULT = "https://page.example/package/commute-setting-h5/index.html?frompage=5";
            return apolloToggle.getExperiment().getParam("url", DEFAULT);
        }
        return "https://page.example/package/commute-setting-h5/index.html?frompage=5";
    }

    /**
     * Returns the experiment's "delay_time" only when the toggle is allowed and the experiment is
     * non-null; otherwise the caller's default comes back unchanged, for example 2 stays 2.
     */
    public static int getShowInputDelayTime(int defaultSeconds) {
        IToggle apolloToggle = Apollo.getToggle("poi_selector_show_input_delay_time");
        return apolloToggle.allow() ? apolloToggle.getExperiment() == null ? defaultSeconds
                : apolloToggle.getExperiment().getParam("delay_time", defaultSeconds) : defaultSeconds;
    }

    /**
     * 点击搜索输入界面的返回键是否返回主界面
     */
    public static boolean isBackToHomePage() {
        IToggle apolloToggle = Apollo.getToggle(
                "map_point_pickup_confirm_search_enter_page");
        // True only when the toggle is on, an experiment exists and its "is_open" integer is
        // exactly 1; a missing value reads as 0 and gives false.
        return apolloToggle.allow() && apolloToggle.getExperiment() != null
                && apolloToggle.getExperiment().getIntParam("is_open", 0) == 1;
    }
}
