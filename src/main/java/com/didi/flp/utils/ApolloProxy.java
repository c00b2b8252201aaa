/*
 * Reads remote feature toggles and their experiment parameters to configure location filtering,
 * fusion, bluetooth location use and tunnel handling. Each method fetches one named toggle, checks
 * allow(), and only then reads parameters from that toggle's experiment; otherwise it falls back
 * to a fixed result. The methods share no state, so they can be called in any order, and every
 * call reads its toggle again. Most are instance methods reached through the lazily created
 * singleton, while the two filter-parameter getters and their defaults are static. Array results
 * carry parameters by fixed index, so callers depend on that ordering.
 */
package com.didi.flp.utils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloProxy {


    /**
     * Private so that instances can only come from getInstance.
     */
    private ApolloProxy() {

    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ApolloProxy mInstances;

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance; every
     * later call still takes the class lock.
     */
    public static synchronized ApolloProxy getInstance() {

        if( mInstances == null ) {
            mInstances = new ApolloProxy();
        }

        return mInstances;
    }

    /**
     * NLP request intervals, or null when the toggle is off.
     * @return
     * [normal_min, normal_max, fusion_min, fusion_max] in ms
     */
    public long[] requestNLPConfigure() {
        // Stays null when the toggle is off, so callers must check for null before indexing.
        long[] result = null;
        IToggle toggle = Apollo.getToggle("flpsdk_nlp_request_configure");
        if (toggle.allow()) {
            //开关已打开
            IExperiment experiment = toggle.getExperiment();
            result = new long[4];
            // Parameters are read in seconds and converted to milliseconds, e.g. the default 20
            // becomes 20000.
            result[0] = experiment.getParam("normal_min_interval", 20L) * 1000;
            result[1] = experiment.getParam("normal_max_interval", 60L) * 1000;
            result[2] = experiment.getParam("fusion_min_interval", 10L) * 1000;
            result[3] = experiment.getParam("fusion_max_interval", 30L) * 1000;
        }
        return result;
    }

    /**
     * Filter GPS params.
     * [0] : filter count max
     *   1 : speed max
     *   2 : hdop max
     *   3 : lineAngleChMax
     *   4 : loc line count
     *   5 : angle max
     * @return int[], or null when the toggle is off
     */

    public int[] getFilterGpsUsingBtLocConfigure(){
        // Any parameter missing from an enabled experiment becomes 0.
        int[] params = null;
        IToggle toggle = Apollo.getToggle("flpsdk_filter_gps_using_bt_loc");
        if (toggle.allow()){
            ///配置开关打开
            IExperiment experiment= toggle.getExperiment();//获取试验配置
            params= new int[6];
            params[0] = experiment.getParam("FILTER_COUNT_MAX", 0);
            params[1] = experiment.getParam("FILTER_SPEED_MAX", 0);
            params[2] = experiment.getParam("FILTER_HDOP_MAX", 0);
            params[3] = experiment.getParam("LOC_LINE_ANGLE_CHANGED_MAX", 0);
            params[4] = experiment.getParam("LOC_LINE_COUNT", 0);
            params[5] = experiment.getParam("FILTER_ANGLE_MAX", 0);
        }
        return params;
    }


    /**
     * Gnss Shade Identification params.
     * [0] : enable
     *   1 : identifyTime(检测时间)
     *   2 : gnssInfoValidTime(gnss信息有效时间)
     *   3 : gnssAbsoluteThreshold(gnss绝对阀值)
     *   4 : gnssRelativeThreshold(gnss相对阀值)
     *   5 : gnssRelativeLineAngle(gnss方向角相对阀值)
     *   6 : gnssRelativeChangeInterval(gnss相对变化时间间隔阀值)
     * @return int[], or null when the toggle is off
     */
    public int[] getGnssShadeIdentifyConfigure(){
        int[] params = null;
        IToggle toggle = Apollo.getToggle("flpsdk_gnss_shade_identify");
        if (toggle.allow()){
            ///配置开关打开
            IExperiment experiment= toggle.getExperiment();//获取试验配置
            params= new int[7];
            // enable is kept as an int flag, with 0 meaning off even when the toggle itself is
            // allowed.
            params[0] = experiment.getParam("enable", 0);
            params[1] = experiment.getParam("identify_time", 30);
            params[2] = experiment.getParam("gnss_info_valid_time", 2);
            params[3] = experiment.getParam("gnss_absolute_threshold_value", 5);
            params[4] = experiment.getParam("gnss_relative_threshold_value",4);
            params[5] = experiment.getParam("gnss_relative_line_angle", 10);
            params[6] = experiment.getParam("gnss_relative_change_interval", 1);
        }
        return params;
    }




    /**
     * Filter Bad GPS params.
     * [0] : enable
     * 1 : acc_limit
     * 2 : mm_dist_limit
     * @return long[]
     */
    public static long[] getFilterBadGpsParams(){
        // Prefilled defaults mean an off toggle yields {0, 75, 100} rather than null, with enable
        // 0 so the limits are present but filtering is off.
        long[] params = {0L, 75L, 100L}; // enable, acc, mm_dist
        IToggle toggle = Apollo.getToggle("didi_vdr_filter_bad_gps");
        if (toggle.allow()){
            params[0] = toggle.getExperiment().getParam("enable", 0);
            params[1] = toggle.getExperiment().getParam("acc_limit", 75);
            params[2] = toggle.getExperiment().getParam("mm_dist_limit", 100);
        }
        return params;
    }

    /**
     * Tunnel GPS filter params: [enable, nSatNum, Snr, continuous_tunnel_nSatNum]
     * @return long[]
     */
    public static long[] getFilterTunnelGpsNoSatellites(){
        // With the toggle off, enable is 0 and the thresholds are -1; with it on but parameters
        // absent, they become 3, 20 and 2.
        long[] params = {0L, -1L, -1L, 0L};
        IToggle toggle = Apollo.getToggle("flpsdk_filter_tunnel_gps_without_satellites");
        if (toggle.allow()){
            params[0] = toggle.getExperiment().getParam("enable", 0);
            params[1] = toggle.getExperiment().getParam("nSatNum", 3);
            params[2] = toggle.getExperiment().getParam("Snr", 20);
            params[3] = toggle.getExperiment().getParam("continuous_tunnel_nSatNum", 2);
        }
        return params;
    }

    public boolean requestAllowFusion() {
        boolean isAllowed = false;
        IToggle toggle = Apollo.getToggle("flpsdk_fusion_strategy");
        if (toggle.allow()) {
            // Only the exact lowercase string "true" enables fusion; "TRUE" or "1" gives false,
            // and the cast expects the parameter as a String.
            isAllowed = ((String)toggle.getExperiment().getParam("apply_fusion", "false")).equals("true");
        }
        return isAllowed;
    }

    public boolean requestAllowBluetoothAbsoluteLoc() {
        boolean isAllowed = false;
        IToggle toggle = Apollo.getToggle("flpsdk_use_bluetooth_absolute_loc");
        if (toggle.allow()) {
            isAllowed = ((String)toggle.getExperiment().getParam("apply_loc", "false")).equals("true");

        }
        return isAllowed;
    }

    public boolean requestAllowUpdateTunnelFlag() {
        boolean isAllowed = false;
        IToggle toggle = Apollo.getToggle("flpsdk_update_tunnel");
        if (toggle.allow()) {
            isAllowed = ((String)toggle.getExperiment().getParam("enable", "false")).equals("true");
        }
        return isAllowed;
    }
    public long requestBluetoothRelativeLocTime(){
        // The result is 300 both when the toggle is off and when time_ms is absent, so it only
        // changes when the experiment sets time_ms.
        long bluetoothRelativeLocTime = 300;
        IToggle toggle = Apollo.getToggle("flpsdk_use_bt_loc_relative_time");
        if (toggle.allow()) {
            bluetoothRelativeLocTime = toggle.getExperiment().getParam("time_ms", 300);
        }
        return bluetoothRelativeLocTime;
    }
	
    /**
     * VDR: 高架识别开关
     * @return the switch
     */
    public boolean requestAllowVDRElevatedRoadDetaction() {
        IToggle toggle = Apollo.getToggle("vdrsdk_elevated_road_detaction");
        // The toggle's allow state is itself the switch; no experiment parameters are read.
        return toggle.allow();
    }

    /**
     * Sensor 采集time采样率
     * @return the sample time, 0 when the toggle is off
     */
    public long requestSensorTraceApollo() {
        // An off toggle gives 0, while an enabled one without sample_time gives 7200.
        long sample_time = 0;
        IToggle toggle = Apollo.getToggle("VDR_SENSOR_SAMPLE");
        if( toggle.allow() ) {
            sample_time = toggle.getExperiment().getParam("sample_time", 7200L);
        }
        return sample_time;
    }

    public String getPhoneType(String deviceName) {
        // Upper-casing makes the substring checks case-insensitive; a null deviceName throws
        // NullPointerException here. Checks run in order and the first match wins.
        deviceName = deviceName.toUpperCase(); //大写匹配
        if (deviceName.indexOf("NEXUS") >= 0) {
            return "NEXUS_6P";
        }
        else if (deviceName.indexOf("HUAWEI") >= 0) {
            return "P9";
        }
        else if (deviceName.indexOf("XIAOMI") >= 0) {
            return "MINOTE";
        }
        else if (deviceName.indexOf("OPPO") >= 0) {
            return "OPPO_R9M";
        }
        else if (deviceName.indexOf("VIVO") >= 0) {
        }
        // Names matching none of the returning branches fall through to DEFAULT.
        return "DEFAULT";
    }


    public boolean requestUseBluetoothLocInTunnel(){
        // Starts true, unlike the other boolean getters: bluetooth location is used in tunnels
        // unless the toggle is on and the parameter is set to something other than "true".
        boolean isAllowed = true;
        IToggle toggle = Apollo.getToggle("locsdk_start_bluetooth_transfer");
        if (toggle.allow()) {
            isAllowed = ((String)toggle.getExperiment().getParam("flp_use_loc_in_tunnel", "true")).equals("true");
        }
        return isAllowed;
    }

    public boolean requestUseBluetoothLocExitingTunnel(){
        boolean isAllowed = true;
        // Shares its toggle with requestUseBluetoothLocInTunnel but reads a separate parameter, so
        // both behaviours can be set independently within one experiment.
        IToggle toggle = Apollo.getToggle("locsdk_start_bluetooth_transfer");
        if (toggle.allow()) {
            isAllowed = ((String)toggle.getExperiment().getParam("flp_use_loc_exiting_tunnel", "true")).equals("true");
        }
        return isAllowed;
    }
    
    /**
     * 是否打开数据统计
     */
    public boolean requestUploadBtLoc4Statistics() {
        IToggle toggle = Apollo.getToggle("flpsdk_upload_bluetooth_location_4_statistics");
        // Only the toggle state decides whether statistics are uploaded.
        return toggle.allow();
    }


    public boolean requestGpsOutInTunnel() {
        boolean isAllowed = false;
        // Both conditions must hold: the toggle allowed and enable set to exactly "true".
        IToggle toggle = Apollo.getToggle("flp_sdk_gps_out_tunnel");
        if (toggle.allow()) {
            isAllowed = ((String)toggle.getExperiment().getParam("enable", "false")).equals("true");
        }
        return isAllowed;
    }
}
