/*
 * Supplies tuning values from Apollo toggles, each with a hard-coded fallback. These cover
 * destination map zoom levels, a title-fold switch, and adsorb-range fractions chosen by how many
 * times the map was dragged. Each method reads its toggle on every call, and nothing is cached
 * here.
 */
package com.didi.sdk.map.common.base.util;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Apollo配置统一管理
 */
public class CommonPoiSelectApollo {

    public static final String TAG = "CommonPoiSelectApollo";

    // ****************************************************************************************************************** //
    // 目的地（终点选择最佳视野）
    // ****************************************************************************************************************** //

    /**
     * 目的地选点最佳视野 正常场地&异形地带
     */
    public static float getDestinationBestLevelVal(String key){
        // An empty or null key returns 17 before Apollo is consulted.
        if (TextUtils.isEmpty(key)){
            return 17f;
        }

        float result = 17f;
        IToggle toggle = Apollo.getToggle("map_dropoff_confirm_bestview_maplevel_Android");

        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            // Matching "normal_maplevel" ignores case, but the parameter is read with the key
            // exactly as passed. Any other key defaults to 14.
            if ("normal_maplevel".equalsIgnoreCase(key)) {//正常场地 17
                result = experiment.getParam(key, 17f);
            } else{
                result = experiment.getParam(key, 14f);//异形地带 14
            }
        } else {//不走实验
            if ("normal_maplevel".equalsIgnoreCase(key)){
                return 17f;
            } else{
                return 14f;
            }

        }
        return result;
    }

    /**
     * 目的地选点碰撞开始设置缩放level
     */
    public static float getDestinationColisionMinLevel(){
        // The level stays 15 when the toggle is off, or when "show_poi_maplevel" is absent from
        // the experiment.
        float result = 15f;
        IToggle toggle = Apollo.getToggle("map_dropoff_confirm_overlay_maplevel_Android");

        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            result = experiment.getParam("show_poi_maplevel", 15f);
        }
        return result;
    }

    // 推荐点标题折叠策略开关
    public static boolean roamRecommendTitleFoldStrategy(){
        // Only the toggle's allow state matters; no experiment parameter is read.
        IToggle toggle = Apollo.getToggle("roam_mapPickUpTitle_foldStrategy");
        return toggle.allow();
    }

    // ****************************************************************************************************************** //
    // 终点选择数据清洗
    // ****************************************************************************************************************** //
    /**
     * 吸附范围，地图静止触发时
     * @param mapdragTimes 拖动次数
     * @return 距离百分比
     */
    public static float getAdosorbRate(int mapdragTimes){
        // The rate stays 0.05 when the toggle is off, or when mapdragTimes is negative, since no
        // branch matches a negative count.
        float nearestRate = 0.05f;
        IToggle toggle = Apollo.getToggle("map_dropoff_confirm_dragmap");

        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            // For example, with the toggle on and no parameters set, drag counts 0, 1 and 5 give
            // 0.05, 0.01 and 0.01.
            if (mapdragTimes == 0) {
                /**拖地图第一次时的吸附范围*/
                String paramValue = experiment.getParam("max_range", "0.05");
                // Float.parseFloat throws NumberFormatException if the configured value is not a
                // number.
                nearestRate = Float.parseFloat(paramValue);
            } else if (mapdragTimes == 1) {
                /**拖地图第2次时的吸附范围*/
                String paramValue = experiment.getParam("middle_range", "0.01");
                nearestRate = Float.parseFloat(paramValue);
            } else if (mapdragTimes > 1) {
                /**拖地图第3次及以后时的吸附范围*/
                String paramValue = experiment.getParam("min_range", "0.01");
                nearestRate = Float.parseFloat(paramValue);
            }
        }
        // The call goes through CommonPoiSelectUtil.log, which writes only while its SHOW_LOG flag
        // is true.
        CommonPoiSelectUtil.log(TAG, "getAdosorbRate-toggle.allow()=" + toggle.allow() + "--nearestRate=" + nearestRate + "--mapdragTimes=" + mapdragTimes);
        return nearestRate;
    }

    /**
     * 510吸附，地图静止触发时
     * @param mapdragTimes 拖动次数
     * @return nearestRate 距离百分比
     */
    public static float get510AdosorbRate(int mapdragTimes){
        // Uses the same drag-count mapping as getAdosorbRate under its own toggle. The
        // third-and-later default is "0.00", so with no parameter set, a map dragged twice or more
        // gets a zero range.
        float nearestRate = 0.05f;
        IToggle toggle = Apollo.getToggle("map_alter_pickup_point_510");

        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            if (mapdragTimes == 0) {
                /**拖地图第一次时的吸附范围*/
                String paramValue = experiment.getParam("max_range", "0.05");
                nearestRate = Float.parseFloat(paramValue);
            } else if (mapdragTimes == 1) {
                /**拖地图第2次时的吸附范围*/
                String paramValue = experiment.getParam("middle_range", "0.01");
                nearestRate = Float.parseFloat(paramValue);
            } else if (mapdragTimes > 1) {
                /**拖地图第3次及以后时的吸附范围*/
                String paramValue = experiment.getParam("min_range", "0.00");
                nearestRate = Float.parseFloat(paramValue);
            }
        }
        // The log text names getSyncDepartureAdosorbRate rather than this method.
        CommonPoiSelectUtil.log(TAG, "getSyncDepartureAdosorbRate-toggle.allow()=" + toggle.allow() + "--nearestRate=" + nearestRate + "--mapdragTimes=" + mapdragTimes);
        return nearestRate;
    }
}
