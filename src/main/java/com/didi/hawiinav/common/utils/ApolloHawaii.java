/*
 * Reads feature switches and experiment parameters for navigation, map display, voice and logging
 * from the Apollo toggle service, and turns each into a boolean, number, string or small container
 * with a built-in fallback. Most methods follow one pattern: fetch a toggle by key, and only if it
 * is allowed read a named experiment parameter; otherwise they return a fixed default or one the
 * caller passes in. A group of static fields is filled once, in declaration order, when the class
 * loads, and their getters return that snapshot, while the other methods query the toggle on every
 * call. Some of those initialisers depend on fields declared above them, so the field order
 * matters. Several keys are read by more than one method, so one experiment change can affect all
 * of them at once.
 */
package com.didi.hawiinav.common.utils;

import android.util.Pair;

import com.didi.hawaii.log.HWLog;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.fenrano.apollo.ApolloDelegate;

import java.util.HashMap;

/**
 * Every field and method of this class is static; the nested BlueBubbleInterval is the only type
 * here with instance fields.
 */
public final class ApolloHawaii {
    /**
     * These initialisers run top to bottom at class load. The final ones never change afterwards,
     * so a later change of the remote experiment is not seen through them.
     */
    private static final int dynamicRouteFlag = readDynamicRouteFlag();
    private static final String dynamicRouteExclusive = readDynamicRouteExclusiveFlag();
    private static final boolean routeSearchRestrict = isRouteSearchRestrict();
    private static final boolean useSweetVoice = readSweetVoiceEnable();
    public static final boolean isUseSdkTrafficIconDraw = useSdkTrafficIconDraw();
    public static final boolean allowCrossPic2 = isGrayMapEnlargeImg();
    /**
     * Must stay declared before gpsToastContent and gpsVoiceContent. Their readers test this
     * field, and if it were declared later they would see the int default 0, so both strings would
     * stay null.
     */
    private static final int gpsTipsEnable = readGpsTipsEnable();
    private static final String gpsToastContent = readGpsToastContent();
    private static final String gpsVoiceContent = readGpsVoiceContent();
    /**
     * Non-final public fields like this one are set from the toggle at load, but any caller can
     * reassign them, so readers get whatever value was last written.
     */
    public static boolean isNeedMission = isZhongyanSwitchOn();
    public static boolean isUseNewNoPark = isNoParkBubbleOpen();
    private static final long gpsDelayIntervalMs = readGpsDelayInterval();
    private static boolean mainSideYawSelfDriveEnabled = readMainSideYawSelfDrive();
    /**
     * Must be initialised before isChangeRouteParseGc and routeRequestStateCallback, whose
     * initialisers call methods on it. Moving this line below them would make those calls hit a
     * null field and fail class initialisation.
     */
    private static final ApolloDelegate apolloDelegate = new ApolloDelegate();
    public static boolean HAWAII_NAVI_MJO_BIND = isNaviMjoBindVp();
    public static final boolean isCollisionMainRoute = collisionMainRoute();
    public static final boolean IS_NEW_SCTX_ANIMATION = isSctxNewAnimation();
    public static boolean useVecEnlarge = isVectorPicEnable();
    public static boolean isChangeRouteParseGc = changeRouteParseGc();
    /**
     * Built once; enableBlueBubbleDistanceInterval hands every caller this same mutable object, so
     * a write to its public fields by one caller is seen by all.
     */
    private static BlueBubbleInterval blueBubbleDistanceInterval = createBlueBubbleInterval();
    private static boolean routeRequestStateCallback = readRouteRequestStateCallback();

    /**
     * 跨进程大图
     * */
    private static boolean isGrayMapEnlargeImg(){
        return Apollo.getToggle("gray_map_navi_enlargeimg_crossserver").allow();
    }

    private static boolean isNoParkBubbleOpen() {
        return Apollo.getToggle("hawaii_nopark_bubble_open").allow();
    }

    private static boolean isNaviMjoBindVp() {
        return Apollo.getToggle("hawaii_navi_mjo_bindvp").allow();
    }

    /**
     * 是否开启了新的下发策略
     */
    public static boolean packOptimizeEnable() {
        // Shares its key with ngPackStrategyFirstMjoEnable and useHoldTraffic; this method tests
        // only whether the toggle is allowed, not any parameter.
        IToggle toggle = Apollo.getToggle("hawaii_ng_pack_strategy");
        return toggle.allow();
    }

    /**
     * 是否开启了相交或者接近的路线是否直接显示在主路上方
     */
    public static boolean collisionMainRoute() {
        IToggle toggle = Apollo.getToggle("hawaii_collision_main_route");
        return toggle.allow();
    }

    /**
     * 是否开启了导航下发产品策略（同路）中优先随qss下发第一点的mjo数据
     *
     * @return 是否开启
     */
    public static boolean ngPackStrategyFirstMjoEnable() {
        IToggle toggle = Apollo.getToggle("hawaii_ng_pack_strategy");
        int firstMjoEnable = 0;
        if (toggle.allow()) {
            // Any non-zero firstMjoEnable counts as on, so 2 or -1 give true just as 1 does,
            // unlike the getters below that need exactly 1.
            firstMjoEnable = toggle.getExperiment().getParam("firstMjoEnable", 0);
        }
        return firstMjoEnable != 0;
    }

    private static boolean isSctxNewAnimation() {
        IToggle toggle = Apollo.getToggle("hawaii_sctx_new_animation");
        return toggle.allow();
    }

    /**
     * 导航播TTS开关
     *
     * @return 是否播报
     */
    public static boolean isNavPlayTTs() {
        IToggle toggle = Apollo.getToggle("hawaii_android_navi_play_tts");
        return toggle.allow();
    }

    /**
     * 地图语音上传开关
     */
    public static boolean isDidiNavVoiceUpload() {
        IToggle toggle = Apollo.getToggle("didi_nav_voice_upload");
        return toggle.allow();
    }


    private static boolean isRouteSearchRestrict() {
        IToggle toggle = Apollo.getToggle("hawaii_navi_routesearch_restrict");
        return toggle.allow();
    }

    public static boolean showRestrictToast() {
        // Returns the value captured at class load, not a fresh toggle read.
        return routeSearchRestrict;
    }

    /**
     * 更换终点和途经点时，用此间隔时间限制路线请求，开关未开启时为2000
     *
     * @return 间隔时间
     */
    public static long getIsDoingWayRequestTimeInterval() {
        // 2000 is both the result when the toggle is off and the fallback passed for a missing
        // time parameter.
        long rt = 2000;
        IToggle toggle = Apollo.getToggle("hawaii_is_doing_way_request_timefilter");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            int time = experiment.getParam("time", 2000);
            // The int parameter is widened to long; for example time = 1500 returns 1500L.
            rt = time;
        }
        return rt;
    }

    private static long readGpsDelayInterval() {
        // Read only once, into gpsDelayIntervalMs; 3000 is used when the toggle is off.
        long interval = 3000;
        IToggle toggle = Apollo.getToggle("hawaii_android_gps_delay_interval");
        if (toggle.allow()) {
            interval = toggle.getExperiment().getParam("interval", 3000);
        }
        return interval;
    }

    /**
     * GPS 信号延迟间隔
     *
     * @return 间隔时间
     */
    public static long getGpsDelayInterval() {
        return gpsDelayIntervalMs;
    }


    /**
     * 是否使用fishbone数据
     *
     * @return true-使用，false-不使用
     */
    public static boolean isUseFishBoneData() {
        IToggle toggle = Apollo.getToggle("hawaii_android_navi_mm_for_fishbone");
        return toggle.allow();
    }

    /**
     * 是否启用多路线
     *
     * @return true-启用
     */
    public static boolean isUseMultiRoute() {
        IToggle toggle = Apollo.getToggle("hawaii_android_navi_multi_route");
        return toggle.allow();
    }


    /**
     * 多路线中选择老路线的数量
     *
     * @return 选择老路线的数量，默认为2条
     */
    public static int chooseOldRouteCount() {
        // Two old routes is the result whether the toggle is off or chooseOldLimit is absent.
        int si = 2;
        // Same key as isUseMultiRoute, so the multi-route switch also gates this count.
        IToggle toggle = Apollo.getToggle("hawaii_android_navi_multi_route");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            si = experiment.getParam("chooseOldLimit", 2);
        }
        return si;
    }

    /**
     * 是否动态路线计算
     */
    public static boolean isUseDynamicRoute() {
        IToggle toggle = Apollo.getToggle("hawaii_android_navi_dynamic_route");
        return toggle.allow();
    }


    /**
     * 是否开启交通事件
     */
    public static boolean isTrafficEventOpen() {
        IToggle toggle = Apollo.getToggle("hawaii_android_traffic_event");
        boolean allow = toggle.allow();
        // Logs on every call, so frequent polling writes one line per call.
        HWLog.i("hw", "hawaii_android_traffic_event  allow = " + allow);
        return allow;
    }

    /**
     * 是否开启了点路况
     *
     * @return true:打开
     */
    public static boolean isTrafficPointEventOpen() {
        int flag = 0;
        IToggle toggle = Apollo.getToggle("hawaii_android_traffic_event");
        boolean allow = toggle.allow();
        if (allow) {
            IExperiment experiment = toggle.getExperiment();
            flag = experiment.getParam("event_point", 0);
        }
        HWLog.i("hw", "hawaii_android_traffic_event  flag = " + flag);
        // Only event_point equal to exactly 1 enables point events; 0, 2 or a disallowed toggle
        // all give false, and the flag is logged in every case.
        return flag == 1;
    }


    /**
     * 是否开启了statmallc
     *
     * @return true:打开statmallc
     */
    public static boolean isUseStaticMalloc() {
        IToggle toggle = Apollo.getToggle("hawaii_use_statistic_malloc");
        return toggle.allow();
    }



    public static boolean isTrackInLoadLib(){
        IToggle toggle = Apollo.getToggle("hawaii_android_track_load_lib");
        return toggle.allow();
    }


    public static int getIsUseDLMalloc(){
        int flag = 0;
        // Shares hawaii_use_statistic_malloc with isUseStaticMalloc and getSpaceSize; the raw int
        // is returned, leaving its meaning to the caller.
        IToggle toggle = Apollo.getToggle("hawaii_use_statistic_malloc");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            flag = experiment.getParam("isUseDLMallocApollo", 0);
        }
        return flag;
    }



    public static int[] getNaviCOnfig() {
        int NavOutWayDis = -1;
        int NavAccLimit = -1;

        // The result always has two elements: index 0 is NavOutWayDis and index 1 is NavAccLimit.
        // -1 in a slot means the toggle was off or that parameter was not supplied.
        int[] flag = new int[]{NavOutWayDis,NavAccLimit}; //失败时的默认值


        IToggle toggle = Apollo.getToggle("hw_android_navi_config");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            NavOutWayDis = experiment.getParam("NavOutWayDis", -1);
            NavAccLimit = experiment.getParam("NavAccLimit", -1);//精度 默认-1
            // A new array is built on each call, so a caller may keep or modify it without
            // affecting later calls.
            flag = new int[]{NavOutWayDis,NavAccLimit};
        }

        return flag;
    }


    public static int getSpaceSize(){
        // 50 is returned whether the toggle is off or initSpaceSizeApollo is missing.
        int flag = 50;
        IToggle toggle = Apollo.getToggle("hawaii_use_statistic_malloc");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            flag = experiment.getParam("initSpaceSizeApollo", 50);
        }
        return flag;
    }


    /**
     * 是否开启了pb log
     *
     * @return true:打开pb log
     */
    public static boolean isEnablePBLog() {
        IToggle toggle = Apollo.getToggle("hawaii_android_write_pb_log");
        return toggle.allow();
    }

    /**
     * 是否开启了TrafficPB
     *
     * @return true:打开pb log
     */
    public static boolean isEnableTrafficPBLog() {
        IToggle toggle = Apollo.getToggle("hawaii_android_write_traffic_pb_log");
        return toggle.allow();
    }

    /**
     * 隧道判断的精度阈值,开关未开启时返回传入的默认值
     *
     * @return 隧道判断的精度阈值
     */
    public static int getTunnelSimulateGpsAccuracyThreshold(int defVal) {

        // The caller's defVal is returned both when the toggle is off and when android_acc_limit
        // is absent, so different callers can use different fallbacks.
        IToggle toggle = Apollo.getToggle("hawaii_simulated_navi_config");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            return experiment.getParam("android_acc_limit", defVal);
        }
        return defVal;
    }

    /**
     * 是否回放时抹去乘客时的航迹线
     *
     * @return true：抹去
     */
    public static boolean isTrackPassengerLineErase() {
        IToggle toggle = Apollo.getToggle("hawaii_track_erase_line_passenger");
        return toggle.allow();
    }

    /**
     * 是航迹回放时是否固定以界面中心为终点车的路口方向
     *
     * @return true：开启，固定
     */
    public static boolean isFixCarDirectionFlash() {
        IToggle toggle = Apollo.getToggle("hawaii_sctx_car_fix");
        return toggle.allow();
    }

    /**
     * 获取fishbone参数值
     *
     * @return urmValue
     */
    public static int getFishBoneValue() {
        int urmValue = 0;
        IToggle toggle = Apollo.getToggle("hawaii_android_navi_mm_for_fishbone");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            urmValue = experiment.getParam("fishbone", 0);
        }
        return urmValue;
    }

    /**
     * 获取使用的dia算法版本
     */
    public static int getDIAVersion() {
        int version = 0;
        IToggle toggle = Apollo.getToggle("hw_navi_mm_config");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            version = experiment.getParam("dia_version", 0);
        }
        return version;
    }

    /**
     * 偏航到走出 用时上传开关
     */
    public static boolean isUseOffRouteTimeOut() {
        IToggle toggle = Apollo.getToggle("hawaii_sdk_off_route_time_out");
        return toggle.allow();
    }

    /***
     * 偏航到走出 用时的时间阈值 超过则上报
     */
    public static int getOffRouteTime() {
        int time = 10;//默认10
        // The three off-route methods share one key: isUseOffRouteTimeOut is the switch, this one
        // the threshold (default 10) and getOffRouteRetry the retry count (default 3). Both
        // numbers still fall back when the switch is on but their parameter is missing.
        IToggle toggle = Apollo.getToggle("hawaii_sdk_off_route_time_out");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            time = experiment.getParam("time", 10);
        }
        return time;
    }

    /***
     * 偏航到走出 用时的时间阈值 超过则自动重新请求路由 重试次数
     */
    public static int getOffRouteRetry() {
        int retry = 3; //默认请求3次
        IToggle toggle = Apollo.getToggle("hawaii_sdk_off_route_time_out");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            retry = experiment.getParam("retry", 3);
        }
        return retry;
    }

    /**
     * SDK TrafficEvent 的ICON 是否用SDK加载
     *
     * @return true：开启
     */
    public static boolean useSdkTrafficIconDraw() {
        IToggle toggle = Apollo.getToggle("hawii_traffic_icon_sdk");
        return toggle.allow();
    }

    /**
     * 获取rta状态
     *
     * @return true：开启
     */
    public static boolean getTrafficPushState() {
        boolean allow = false;
        IToggle toggle = Apollo.getToggle("hawaii_android_nav_traffic_push");
        int rainbowEnable = 0;
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            rainbowEnable = experiment.getParam("rainbowenable", 0);
        }

        // True only when the toggle is allowed and rainbowenable is exactly 1; any other value,
        // such as 2, yields false.
        if (rainbowEnable == 1) {
            allow = true;
        }

        return allow;
    }

    /***
     * 海豚是否开启短连接
     */
    public static boolean openDolPhinShortTtl() {
        IToggle toggle = Apollo.getToggle("hawii_dolphin_short_ttl");
        return toggle.allow();
    }

    private static int readDynamicRouteFlag() {
        int is = 1;
        // Falls back to 1 rather than 0 when the toggle is off; read once into dynamicRouteFlag.
        IToggle toggle = Apollo.getToggle("hw_navi_dynamic_flag");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            is = experiment.getParam("flag", 1);
        }
        return is;
    }

    private static String readDynamicRouteExclusiveFlag() {
        // Kept as a String and never parsed here; the fallback "1" applies when the toggle is off.
        String is = "1";
        IToggle toggle = Apollo.getToggle("gray_map_navi_dynamicroute_params");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            is = experiment.getParam("exclusive", "1");
        }
        return is;
    }

    public static String getDynamicRouteExclusiveFlag() {
        return dynamicRouteExclusive;
    }

    public static int getDynamicRouteFlag() {
        return dynamicRouteFlag;
    }

    /**
     * 虚线圈开关
     */
    public static boolean isDrawDottedlineForCircle() {
        IToggle toggle = Apollo.getToggle("hawaiisdk_circle_dottedline_toggle");
        return toggle.allow();
    }

    /**
     * apollo 实验绕车
     */
    public static boolean isNewCarUpdate() {
        IToggle toggle = Apollo.getToggle("passgner_car_update_control");
        return toggle.allow();
    }

    public static boolean isUseSweetVoiceOnDolphin() {
        return useSweetVoice;
    }

    private static boolean readSweetVoiceEnable() {
        IToggle toggle = Apollo.getToggle("gray_map_navi_guide_sweet");
        if (toggle.allow()) {
            // Logs only in the allowed case; evaluated once into useSweetVoice.
            HWLog.i("hw", "UseSweetVoice");
            return true;
        }
        return false;
    }

    /**
     * 获取海豚端拼接甜言蜜语与TTS的延迟时长，单位毫秒
     */
    public static int getOnlineComposeDelay() {
        int time = 0;
        IToggle toggle = Apollo.getToggle("gray_map_navi_guide_sweet");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            // time_out is multiplied by 1000 and truncated by the int cast: the fallback 0.3 gives
            // 300 and 0.4567 gives 456. When the toggle is off the result is 0, not 300.
            time = (int) (experiment.getParam("time_out", 0.3) * 1000);
        }
        return time;
    }

    /**
     * 有疑似平行 way 的优先级
     * 阈值一
     */
    public static int getParallelWayoutConfidenceTop() {
        int confidence = 90; // 默认90
        // confidence1 here (default 90) and confidence2 in getParallelWayoutConfidenceDown
        // (default 75) come from one experiment; nothing in this code requires the first to stay
        // above the second.
        IToggle toggle = Apollo.getToggle("hw_navi_main_side_yaw_config");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            confidence = experiment.getParam("confidence1", 90);
        }
        return confidence;
    }

    public static int getParallelWayoutConfidenceDown() {
        int confidence = 75; // 默认75
        IToggle toggle = Apollo.getToggle("hw_navi_main_side_yaw_config");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            confidence = experiment.getParam("confidence2", 75);
        }
        return confidence;
    }

    public static boolean getOneWayShow() {
        boolean tips_enable = false;
        IToggle toggle = Apollo.getToggle("map_navi_yaw_retrograde");
        int param_tips_enable = 0;
        if (toggle.allow()) {
            param_tips_enable = toggle.getExperiment().getParam("tips_enable", 0);
        }

        // Only tips_enable equal to 1 counts. The same parameter name is also read by
        // readGpsTipsEnable, but under a different key.
        if (param_tips_enable == 1) {
            tips_enable = true;
        }
        return tips_enable;
    }

    public static boolean useNewMatchPoints() {
        IToggle toggle = Apollo.getToggle("map_navi_new_match_route");
        return toggle.allow();
    }


    private static int readGpsTipsEnable() {
        int tips_enable = 0;
        IToggle toggle = Apollo.getToggle("gray_map_navi_gps_tips");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            tips_enable = experiment.getParam("tips_enable", 0);
        }
        return tips_enable;
    }

    private static String readGpsToastContent() {

        // Returns null unless three conditions hold: the toggle is allowed, the gpsTipsEnable
        // snapshot equals 1, and the parameter is neither null nor the literal "0". Setting it to
        // "0" suppresses the toast alone.
        String content = null;
        IToggle toggle = Apollo.getToggle("gray_map_navi_gps_tips");
        if (toggle.allow()) {
            // Tests the static snapshot, not a new read of tips_enable, so this relies on
            // gpsTipsEnable being initialised first.
            if (gpsTipsEnable == 1) {//实验开启
                IExperiment experiment = toggle.getExperiment();
                String param = experiment.getParam("toast_content", "手机GPS信号弱，请谨慎驾驶");
                if (param != null && !param.equals("0")) {
                    content = param;
                }
            }
        }
        return content;
    }

    private static String readGpsVoiceContent() {
        // Same rules as readGpsToastContent but for voice_content, so the toast and voice texts
        // can be switched off independently.
        String content = null;
        IToggle toggle = Apollo.getToggle("gray_map_navi_gps_tips");
        if (toggle.allow()) {
            if (gpsTipsEnable == 1) {//实验开启
                IExperiment experiment = toggle.getExperiment();
                String param = experiment.getParam("voice_content", "手机GPS信号弱，位置更新可能延迟，请谨慎驾驶");
                if (param != null && !param.equals("0")) {
                    content = param;
                }
            }
        }
        return content;
    }


    /**
     * 隧道惯导策略
     */
    public static HashMap<String, String> getTunnelConfig() {
        // "enabled" is always present, "0" when the toggle is off; the five threshold keys are
        // added only when it is allowed, so callers must handle their absence.
        HashMap<String, String> map = new HashMap<>();
        IToggle toggle = Apollo.getToggle("vdrsdk_strategy_inertial");
        String enable = "0";
        if (toggle.allow()) {
            enable = toggle.getExperiment().getParam("enabled", "0");
            // Every value stays a String; the numeric fallbacks 50, 70, 3, 40 and 65 are passed as
            // text and never parsed here.
            String acclimit_for_quit = toggle.getExperiment().getParam("acclimit_for_quit", "50");//出隧道精度
            String android_acc_limit = toggle.getExperiment().getParam("android_acc_limit", "70");//入隧道精度
            String cnt_for_quit = toggle.getExperiment().getParam("cnt_for_quit", "3");
            String min_speed = toggle.getExperiment().getParam("min_speed", "40");//最低速度限制
            String ios_acc_limit = toggle.getExperiment().getParam("ios_acc_limit", "65");
            map.put("acclimit_for_quit", acclimit_for_quit);
            map.put("android_acc_limit", android_acc_limit);
            map.put("cnt_for_quit", cnt_for_quit);
            map.put("min_speed", min_speed);
            map.put("ios_acc_limit", ios_acc_limit);

        }
        map.put("enabled", enable);
        return map;
    }

    private static boolean readMainSideYawSelfDrive() {
        int is = 0;
        IToggle toggle = Apollo.getToggle("gray_map_navi_mainsideyaw_selfdrive");
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            is = experiment.getParam("is_enable", 0);
        }
        // Only is_enable equal to 1 enables it; the result is stored once in
        // mainSideYawSelfDriveEnabled.
        return is == 1;
    }

    public static boolean getMainSideYawSelfDriveEnable() {
        return mainSideYawSelfDriveEnabled;
    }

    private static boolean isVectorPicEnable() {
        int type = 0;
        IToggle toggle = Apollo.getToggle("ab_map_navi_pic_shiliang");
        if (toggle.allow()) {
            type = toggle.getExperiment().getParam("vector", 0);
        }
        return type == 1;
    }

    private static boolean isZhongyanSwitchOn() {
        IToggle toggle = Apollo.getToggle("hawaii_zhongyan_switch");
        return toggle.allow();
    }

    /**
     * 是否展示轻导航分路线气泡
     */
    public static boolean isShowLightNaviMultiRouteBubbles() {
        IToggle cache = apolloDelegate.getToggleCache("map_navi_hmi_light_choose_route");
        int enable = 0;
        // Reads through the delegate's cache; a null cache and a disallowed toggle both give
        // false.
        if (cache != null && cache.allow()) {
            enable = cache.getExperiment().getParam("showMultiRoute", 0);
        }
        return enable == 1;
    }

    public static Pair<Boolean, Integer> useAnimationOutOfTunnel() {
        IToggle hawaii = Apollo.getToggle("vdr_view_out_jump");
        if (hawaii.allow()) {
            IExperiment exp = hawaii.getExperiment();
            // When the toggle is off the pair is (false, 100), so the second element is 100 unless
            // the experiment sets distance.
            Integer distance = exp.getParam("distance", 100);
            return new Pair<>(true, distance);
        } else {
            return new Pair<>(false, 100);
        }
    }

    /**
     * 关闭路线请求重试  route_search   re_search   explore  及其子请求
     *
     * @return true 表示打开
     */
    public static boolean allRetryDisable() {
        return Apollo.getToggle("map_navi_request_retry_disabled").allow();
    }

    /**
     * 进住宅区开关
     */
    public static boolean yawResidentialEnable() {
        IToggle Toggle = apolloDelegate.getToggleCache("gray_map_navi_yaw_residential");
        int enable = 0;
        if (Toggle.allow()) {
            enable = Toggle.getExperiment().getParam("is_enable", 0);
        }
        return enable == 1;
    }

    /**
     * 是否使用新的路线请求和解析策略
     * 此开关为新老解析策略的切换
     */
    public static boolean changeRouteParseGc() {
        IToggle toggle = apolloDelegate.getToggleCache("hawaii_route_parse_switch");
        boolean isAllow = toggle.allow();
        // Runs during class initialisation for isChangeRouteParseGc and again on every direct
        // call, logging each time.
        HWLog.i("changeRouteParseGc", "isAllow =" + isAllow);
        return isAllow;
    }

    /**
     * 住宅区 进出次数 默认 3次
     */
    public static int yawResidentialMaxTimes() {
        IToggle Toggle = apolloDelegate.getToggleCache("gray_map_navi_yaw_residential");
        // Shares gray_map_navi_yaw_residential with yawResidentialEnable; times falls back to 3
        // even when that switch is on.
        int times = 3;
        if (Toggle.allow()) {
            times = Toggle.getExperiment().getParam("times", 3);
        }
        return times;
    }

    /**
     * 开关：是否启用didi 产品化路线url
     */
    public static boolean selfDriveingDiDiRouteURLEnable() {
        IToggle Toggle = apolloDelegate.getToggleCache("hawaii_navi_selfdriving_didiroute_url");
        return Toggle.allow();
    }


    /**
     * 开关：是否用flp
     */
    public static boolean useFlp() {
        IToggle Toggle = apolloDelegate.getToggleCache("gray_navi_android_nav_sdk_useflp");
        return Toggle.allow();
    }

    /**
     * 开关：大车模式处理前方多路径的时候，是否计算视野最大级别
     */
    public static boolean bigModeCalculateMaxLevel() {
        return apolloDelegate.getToggle("hawaii_map_bestview_bigmode_calculate_max_scale").allow();
    }

    /**
     * 开关：最佳视野是否以15级作为最小级别
     */
    public static boolean use15AsBestViewMinLevel() {
        return apolloDelegate.getToggle("map_navi_bestview_15_as_min_scale").allow();
    }

    /**
     * 是否展示事故气泡
     */
    public static boolean showAccidentBubble() {
        IToggle toggle = Apollo.getToggle("hawaii_accident_bubble_show");
        return toggle.allow();
    }

    public static String[] getAccidentBubbleDefaultInfo() {
        IToggle toggle = Apollo.getToggle("hawaii_accident_bubble_show");
        if (toggle.allow()) {
            // Always returns two elements: the lines come from bubble_default_line1 and
            // bubble_default_line2 with built-in text as fallback, and both are empty strings when
            // the toggle is off.
            return new String[]{toggle.getExperiment().getParam("bubble_default_line1", "前方发生"), toggle.getExperiment().getParam("bubble_default_line2", "交通事故")};
        } else {
            return new String[]{"", ""};
        }
    }

    /**
     * Its field defaults, disabled with a 500 interval, are what callers see when the toggle is
     * off.
     */
    public static class BlueBubbleInterval {
        public boolean enabled = false;                        // 是否开启 apollo
        public int distanceInterval = 500;                     // 气泡的距离间隔
    }

    private static BlueBubbleInterval createBlueBubbleInterval() {
        BlueBubbleInterval interval = new BlueBubbleInterval();
        IToggle toggle = Apollo.getToggle("hawaii_blue_bubble_show_distance_interval");
        if (toggle.allow()) {
            // enabled becomes true as soon as the toggle is allowed, even if distance is missing,
            // in which case the interval stays 500.
            interval.enabled = true;
            int distance = toggle.getExperiment().getParam("distance", 500);
            interval.distanceInterval = distance;
        }
        return interval;
    }

    /**
     * 蓝色气泡按距离间隔显示的配置
     *
     * @return 是否开启及距离间隔
     */
    public static BlueBubbleInterval enableBlueBubbleDistanceInterval() {
        return blueBubbleDistanceInterval;
    }

    /**
     * 是否开启摄像头显示走缓存的功能
     *
     * @return 是否开启
     */
    public static boolean useCacheForCameraDisplay() {
        IToggle toggle = Apollo.getToggle("hawaii_android_use_cache_for_camera");
        return toggle.allow();
    }


    /**
     * 是否sdk导航使用NaviSDKV3
     *
     * @return 是否使用
     */

    public static boolean useNaviSDKV3ForEngine() {
        IToggle toggle = apolloDelegate.getToggle("hawaii_navi_sdk_v3");
        int useSDKV3 = 0;
        if (toggle.allow()) {
            // engine here and search in useNaviSDKV3ForSearch are separate parameters of one
            // experiment, so the engine and search paths switch independently; each needs exactly
            // 1.
            useSDKV3 = toggle.getExperiment().getParam("engine", 0);
        }
        return useSDKV3 == 1;
    }

    /**
     * 是否sdk导航的搜索使用请求sdkv3
     *
     * @return 是否使用
     */
    public static boolean useNaviSDKV3ForSearch() {
        IToggle toggle = apolloDelegate.getToggle("hawaii_navi_sdk_v3");
        int useSDKV3 = 0;
        if (toggle.allow()) {
            useSDKV3 = toggle.getExperiment().getParam("search", 0);
        }
        return useSDKV3 == 1;
    }

    /**
     * 是否开启风险路线的灰度功能
     */
    public static boolean isMapRiskRouteEnable() {
        boolean isEnable = false;
        IToggle toggle = apolloDelegate.getToggle("gray_hawaii_map_risk_route");
        // A null toggle gives false; otherwise the toggle's allow result is returned directly.
        if (toggle == null) {
            return isEnable;
        }
        return toggle.allow();
    }

    /**
     * 是否开启保持交通模式策略的实验
     */
    public static boolean useHoldTraffic() {
        // Reads this key through apolloDelegate, while packOptimizeEnable and
        // ngPackStrategyFirstMjoEnable read it through Apollo directly; the result is true only
        // when holdTraffic is exactly 1.
        IToggle toggle = apolloDelegate.getToggle("hawaii_ng_pack_strategy");
        int useSDKV3 = 0;
        if (toggle.allow()) {
            useSDKV3 = toggle.getExperiment().getParam("holdTraffic", 0);
        }
        return useSDKV3 == 1;
    }

    private static boolean readRouteRequestStateCallback() {
        // Evaluated once into routeRequestStateCallback; relies on apolloDelegate being
        // initialised above it.
        IToggle toggle = apolloDelegate.getToggle("hawaii_request_route_state_callback");
        boolean isAllow = toggle.allow();
        HWLog.i("RRS", "apollo:" + isAllow);
        return isAllow;
    }
    public static boolean needRouteRequestCallBack() {
        return routeRequestStateCallback;
    }

    public static int getVDRFitCount(int defaultCount) {

        IToggle Toggle = apolloDelegate.getToggle("gray_map_navi_vdr_status");
        if (Toggle.allow()) {
            // getLocationTimer reads status_timer from the same key; both return the caller's
            // default when the toggle is off or the parameter is missing.
            return Toggle.getExperiment().getParam("status_vdr", defaultCount);
        } else {
            return defaultCount;
        }

    }

    public static int getLocationTimer(int defaultCount) {

        IToggle Toggle = apolloDelegate.getToggle("gray_map_navi_vdr_status");
        if (Toggle.allow()) {
            return Toggle.getExperiment().getParam("status_timer", defaultCount);
        } else {
            return defaultCount;
        }
    }

    public static String getBriefPkgName(String defValue) {
        // fileName, fileUrl and fileMd5 come from one experiment, so one change updates name,
        // location and checksum together; each getter falls back to its own caller default.
        IToggle toggle = apolloDelegate.getToggle("gray_map_navi_brief_voice_pkg_cfg");
        if (toggle.allow()) {
            return toggle.getExperiment().getParam("fileName", defValue);
        } else {
            return defValue;
        }
    }

    public static String getBriefPkgUrl(String defValue) {
        IToggle toggle = apolloDelegate.getToggle("gray_map_navi_brief_voice_pkg_cfg");
        if (toggle.allow()) {
            return toggle.getExperiment().getParam("fileUrl", defValue);
        } else {
            return defValue;
        }
    }

    public static String getBriefPkgMd5(String defValue) {
        IToggle toggle = apolloDelegate.getToggle("gray_map_navi_brief_voice_pkg_cfg");
        if (toggle.allow()) {
            return toggle.getExperiment().getParam("fileMd5", defValue);
        } else {
            return defValue;
        }
    }

    /**
     * 是否开启SCTX时的拥堵展示
     *
     * @return 是否开启
     */
    public static boolean enableSCTXTrafficShow() {
        // Six methods share map_passenger_order_ecology_control: this one needs only the toggle,
        // the three bubble and collision ones also need their parameter to equal 1, and the last
        // two return numbers.
        IToggle toggle = apolloDelegate.getToggle("map_passenger_order_ecology_control");
        return toggle.allow();
    }

    /**
     * 是否开启SCTX时的事故气泡展示
     *
     * @return 是否开启
     */
    public static boolean enableSCTXBubbleShow() {
        IToggle toggle = apolloDelegate.getToggle("map_passenger_order_ecology_control");
        // The && short-circuits, so the experiment is read only when the toggle is allowed.
        return toggle.allow() && toggle.getExperiment().getParam("bubble_show", 0) == 1;
    }

    /**
     * 气泡碰撞逻辑总开关
     *
     * @return 是否开启
     */
    public static boolean enableSCTXInfoWindowCollison() {
        IToggle toggle = apolloDelegate.getToggle("map_passenger_order_ecology_control");
        return toggle.allow() && toggle.getExperiment().getParam("info_window_collision_enable", 0) == 1;
    }

    /**
     * 是否开启SCTX时的拥堵气泡展示
     *
     * @return 是否开启
     */
    public static boolean enableSCTXAliveJamBubbleShow() {
        IToggle toggle = apolloDelegate.getToggle("map_passenger_order_ecology_control");
        return toggle.allow() && toggle.getExperiment().getParam("traffic_bubble_show", 0) == 1;
    }

    /**
     * 最小展示缩放等级
     */
    public static int minShowLevelOfSCTXAJBubble() {
        IToggle toggle = apolloDelegate.getToggle("map_passenger_order_ecology_control");
        // Level 10 is returned both when the toggle is off and when traffic_bubblesw_scalelevel is
        // missing.
        return toggle.allow() ? toggle.getExperiment()
                .getParam("traffic_bubblesw_scalelevel", 10) : 10;
    }

    /**
     * 事故气泡展示时长
     */
    public static int sctxAccidentBubbleShowTime() {
        IToggle toggle = apolloDelegate.getToggle("map_passenger_order_ecology_control");
        // 3 is the show time whether the toggle is off or event_bubble_show_time is absent; no
        // unit is applied here.
        return toggle.allow() ? toggle.getExperiment()
                .getParam("event_bubble_show_time", 3) : 3;
    }
}
