/*
 * Reads remote Apollo toggles and experiment parameters and turns them into plain numbers and
 * flags for the VDR positioning code. Sensor sampling, the ESKF experiment and the ESKF memory
 * thresholds are fetched once and kept in static fields, so later toggle changes are not seen by
 * those getters for the rest of the process. The other getters query Apollo on every call. The
 * ESKF experiment paths first drop device models listed by isDeviceTypeNotUseForEskf, then set
 * enabled groups back to 0 when MemoryInfoUtils reports memory as not enough, and may report that
 * through Omega. Public getters such as getVDRTraceIMUSensorDelay combine the cached arrays into
 * final values.
 */
package com.didi.vdr;

import android.text.TextUtils;

import com.didi.vdr.memoryutils.MemoryInfoUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.Arrays;
import java.util.HashMap;

public class VDRApolloProxy {
    /**
     * Overwritten with a fresh toggle lookup on every getTrackEventSample call, and read only
     * inside that method.
     */
    private static IToggle mTrackEventSampleToggle = null;
    /**
     * Event ids whose sample value has already been logged. Only the first value seen for each id
     * is stored, and it serves only to stop repeated logging; it is never returned.
     */
    private static HashMap<String, Long> sampleRecords = new HashMap<>();
    /**
     * Lazy cache for requestVDRSensorSample: null until the first call, then the four-slot array
     * {delay, gnss flag, nmea flag, sample time}.
     */
    private static int[] sVDRSensorSamples = null;
    /**
     * Lazy cache for requestESKFExperiment: null until the first call, then {group, sample time,
     * delay time} after the device and memory checks.
     */
    private static int[] sESKFExperiments = null;
    /**
     * Lazy cache for the eleven memory-control values built by getESKFMemoryInfoControl.
     */
    private static double[] eskfMemoryInfoControlConfig = null;

    public static long [] getPhoneModelCustomParams() {
        // Both slots stay -1 when the toggle is off; when it is on, missing params fall back to 12
        // and 6000.
        long [] params = {-1L, -1L}; // gps_acc_limit, gyro_time_limit
        IToggle toggle = Apollo.getToggle("didivdr_phone_model_customization");
        if (toggle.allow()) {
            params[0] = toggle.getExperiment().getParam("gps_acc_limit" , 12);
            params[1] = toggle.getExperiment().getParam("gyro_time_limit" , 6000);
        }
        return params;
    }

    /**
     * 阿波罗实验获取track事件 的sample
     * @param eventID   状态id
     */
    public static long getTrackEventSample(String eventID) {
        // A null id returns -1 before any toggle lookup or logging happens.
        if (eventID == null) {
            return -1L;
        }
        long sample = 100L;
        // The toggle is looked up on every call, so this value is never cached by this class.
        mTrackEventSampleToggle = Apollo.getToggle("vdrsdk_track_event_sample");
        if(mTrackEventSampleToggle.allow())
            sample = (long) mTrackEventSampleToggle.getExperiment().getParam(eventID, 100);
        // Only the first sample value for each event id is logged; later calls still return the
        // current toggle value, even when it differs from the recorded one.
        if (! sampleRecords.containsKey(eventID)) {
            sampleRecords.put(eventID, sample);
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog(String.format("event id: %s, sample:%d", eventID, sample));
        }
        return sample;
    }

    public static long[] getTCNParamsV2() {
        IToggle toggle = Apollo.getToggle("vdrsdk_enable_tcn_v2");
        long enable = 1;
        long  ifxVerify = 0;

        // The defaults {1, 0} are returned unchanged when the toggle is off, so enable defaults to
        // 1 and ifx_verify to 0.
        long[] paramsV2 = {enable, ifxVerify};
        if (!toggle.allow()) {
            return paramsV2;
        }

        IExperiment e = toggle.getExperiment();
        paramsV2[0] = e.getParam("enable", 1);
        paramsV2[1] = e.getParam("ifx_verify", 0);
        return paramsV2;
    }

    /***
     * 开关控制项目使用哪个版本的坐标系转换工程
     */
    public static String getTcnVersionSelector() {
        IToggle toggle = Apollo.getToggle("vdrsdk_tcn_version_selector");
        // An empty string means the toggle gave no version.
        String version = "";
        if (toggle.allow()) {
            version = (String) toggle.getExperiment().getParam("version", "");
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog(String.format("vdrsdk apollo tcn version: %s", version));
        }
        return version;
    }

    /**
     * 控制传感器的最小频率(单位us)
     */
    public static long getSensorMinFrequencyUS() {
        IToggle toggle = Apollo.getToggle("vdrsdk_sensor_frequency");
        // -1 is returned both when the toggle is off and when the param is missing, and the value
        // is logged on every call.
        long mSensorMinFrequencyUS = -1;
        if (toggle.allow()) {
            mSensorMinFrequencyUS = toggle.getExperiment().getParam("min_frequency_us", -1L);
        }
        com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog(String.format("vdrsdk_sensor_frequency min_frequency_us:" + mSensorMinFrequencyUS));
        return mSensorMinFrequencyUS;
    }

    /**
     * 是否使用旧版so： int 类型 （版本号）
     * 版本号为1时使用旧版so
     */
    public static boolean useOLDSO() {
        IToggle toggle = Apollo.getToggle("loc_sdk_use_old_so");
        // Starts at 1, so a disabled toggle and a missing param both return true; only a version
        // other than 1 returns false.
        int version = 1;
        if (toggle.allow()) {
            version = (Integer) toggle.getExperiment().getParam("version", 1);
        }
        return version == 1;
    }

    /**
     * 推算定位融合GPS时，采样控制
     */
    public static int[] requestVDRSensorSample() {
        // Evaluated once per process, and every later call returns the same array instance;
        // changing its contents would change what every trace getter sees.
        if (sVDRSensorSamples == null) {
            IToggle toggle = Apollo.getToggle("loc_sdk_vdr_sensor_sample");
            // Defaults when the toggle is off: delay 20000 and every other slot 0. When the toggle
            // is on, a missing sensor_delay param falls back to 10000, half the off-toggle
            // default.
            int[] samples = new int[]{20000, 0, 0, 0};
            if (toggle.allow()) {
                IExperiment e = toggle.getExperiment();
                samples[0] = (Integer) e.getParam("sensor_delay", 10000);
                samples[1] = (Integer) e.getParam("gnss_enable", 0);
                samples[2] = (Integer) e.getParam("nmea_enable", 0);
                // A positive sample_time (7200 by default when the toggle is on) is what makes
                // isVDRNewTraceGpsImuEnable return true even without the ESKF experiment.
                samples[3] = (Integer) e.getParam("sample_time", 7200);
            }

            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("requestVDRSensorSample samples:" + Arrays.toString(samples));
            sVDRSensorSamples = samples;
        }

        return sVDRSensorSamples;
    }

    /**
     * 请求阿波罗ESKF实验，返回实验参数
     * 返回：阿波罗ESKF实验参数group、sample、delay
     */
    private static int[] requestESKFExperiment() {

        // The result is cached after its first evaluation, including the all-zero result for
        // excluded devices, so the device-list lookup and the memory check run only while the
        // cache is still null.
        if (sESKFExperiments == null) {
            int[] tmpSamples = new int[]{0, 0, 0};

            //是否匹配当前机型
            if (isDeviceTypeNotUseForEskf()) {
                // Excluded models get {0, 0, 0}, which the getters read as ESKF off, sample time 0
                // and delay 0.
                sESKFExperiments = tmpSamples;
                return sESKFExperiments;
            } else {
                IToggle toggle = Apollo.getToggle("map_loc_duid_locsdk_use_eskf_experiment");
                if (toggle.allow()) {
                    IExperiment e = toggle.getExperiment();
                    int group = e.getIntParam("group", 0);
                    int sampleTime = e.getIntParam("sample_time", 0);
                    int delayTime = e.getIntParam("delay_time", 0);
                    tmpSamples[0] = group;
                    tmpSamples[1] = sampleTime;
                    tmpSamples[2] = delayTime;

                    com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("requestESKFExperiment => group:" + group + " sampleTime:" + sampleTime + " delayTime:" + delayTime);
                } else {
                    com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("AB_LOCSDK_VDR_ESKF_EXPERIMENT is not allow");
                }

                // Only groups 1 and 2 enable ESKF, so only they go through the memory check; for
                // example {2, 3600, 5} on a device judged low on memory becomes {0, 0, 0}.
                if (tmpSamples[0] == 1 || tmpSamples[0] == 2) {
                    boolean isControl = MemoryInfoUtils.memoryIsEnough(getESKFMemoryInfoControl());
                    // When memory is enough, the map lacks the status entry but may still be
                    // uploaded with the device fields below.
                    HashMap<String, Object> map = new HashMap();
                    if (!isControl) {
                        map.put("android_control_version_status", "memory_is_not_enough");
                        tmpSamples[0] = 0;
                        tmpSamples[1] = 0;
                        tmpSamples[2] = 0;
                    }

                    // The event is sent only when the sampling decision in isEskfOmegaUpload
                    // passes.
                    if (isEskfOmegaUpload()) {
                        map.put("device_model", WsgSecInfo.model());
                        map.put("order_id", VDRSensorTraceManager.mOrderId);
                        map.put("driver_state", VDRSensorTraceManager.mDriverState);
                        map.put("is_back_ground", WsgSecInfo.isBackground());
                        map.put("ad_mem_info_detection", "true");

                        Omega.trackEvent("pub_sensor_register_failed_bt", map);
                    }

                }

                // Stored after the memory check, so the cache holds the values after any reset to
                // 0.
                sESKFExperiments = tmpSamples;
            }
        }

        return sESKFExperiments;
    }

    /**
     * 是否显示eskf短期实验流程
     */
    private static int sLocEskGroup = -1;
    /**
     * A value of -1 in sLocEskGroup means not yet evaluated. Excluded devices and a disabled
     * toggle both store 0, and any stored value other than -1 is reused by later calls without
     * another lookup.
     */
    private static int requestSfcShortTermExperiment() {
        if (-1 == sLocEskGroup) {
            if (isDeviceTypeNotUseForEskf()) {
                sLocEskGroup = 0;
                return sLocEskGroup;
            } else {
                IToggle toggle = Apollo.getToggle("map_loc_duid_sfc_locsdk_use_eskf_experiment");
                if (toggle.allow()) {
                    IExperiment e = toggle.getExperiment();
                    sLocEskGroup = e.getIntParam("loc_eskf_group", 0);
                    // Only group 1 goes through the memory check; any other param value is kept
                    // and logged as it is.
                    if (sLocEskGroup == 1) {
                        boolean isControl = MemoryInfoUtils.memoryIsEnough(getESKFMemoryInfoControl());
                        HashMap<String, Object> map = new HashMap();
                        if (!isControl) {
                            map.put("android_control_version_status", "memory_is_not_enough");
                            sLocEskGroup = 0;
                        }

                        if (isEskfOmegaUpload()) {
                            map.put("device_model", WsgSecInfo.model());
                            map.put("ad_mem_info_detection", "true");
                            Omega.trackEvent("pub_sensor_register_failed_bt", map);
                        }
                    }
                    com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("requestSfcExperiment => sfc short-term experiment:" + sLocEskGroup);
                } else {
                    // A disabled toggle is cached as 0, so the toggle is not checked again on
                    // later calls.
                    sLocEskGroup = 0;
                    com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("requestSfcExperiment is not allow");
                }
            }

        }
        return sLocEskGroup;
    }

    /**
     * 是否显示eskf长期实验流程
     */
    private static int sSugNewStrategy = -1;
    /**
     * Same flow as requestSfcShortTermExperiment but with its own -1 sentinel in sSugNewStrategy
     * and a different toggle; only strategy 1 is checked against memory.
     */
    private static int requestSfcLongTermExperiment() {
        if (-1 == sSugNewStrategy) {
            if (isDeviceTypeNotUseForEskf()) {
                sSugNewStrategy = 0;
                return sSugNewStrategy;
            } else {
                IToggle toggle = Apollo.getToggle("sfc_map_drive2");
                if (toggle.allow()) {
                    IExperiment e = toggle.getExperiment();
                    sSugNewStrategy = e.getIntParam("sug_new_strategy", 0); //1 是长期实验版本，
                    if (sSugNewStrategy == 1) {
                        boolean isControl = MemoryInfoUtils.memoryIsEnough(getESKFMemoryInfoControl());
                        HashMap<String, Object> map = new HashMap();
                        if (!isControl) {
                            map.put("android_control_version_status", "memory_is_not_enough");
                            sSugNewStrategy = 0;
                        }

                        if (isEskfOmegaUpload()) {
                            map.put("device_model", WsgSecInfo.model());
                            map.put("ad_mem_info_detection", "true");
                            Omega.trackEvent("pub_sensor_register_failed_bt", map);
                        }
                    }
                    com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("requestSfcMapDriver2Experiment => sfc long-term experiment:" + sSugNewStrategy);
                } else {
                    // A disabled toggle is cached as 0, just like the excluded-device case.
                    sSugNewStrategy = 0;
                    com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("requestSfcMapDriver2Experiment is not allow");
                }
            }
        }
        return sSugNewStrategy;
    }

    /**
     * 获取VDR轨迹点的IMU采样频率
     */
    @SuppressWarnings("magicnumber")
    public static int getVDRTraceIMUSensorDelay() {
        int[] experiments = requestESKFExperiment();
        int[] samples = VDRApolloProxy.requestVDRSensorSample();
        // ESKF wins first. With experiments {1, 0, 0} the result is 10000 whatever the samples
        // hold. With {0, 0, 0} and samples[0] = 20000 it returns 20000, and a non-positive
        // samples[0] also falls back to 20000.
        return (experiments[1] > 0 || experiments[0] == 1 || experiments[0] == 2)? 10000 : (samples[0] > 0 ? samples[0] : 20000);
    }

    /**
     * 获取VDR轨迹点的IMU采样时间
     */
    @SuppressWarnings("magicnumber")
    public static int getVDRNewTraceSampleTime() {
        int[] experiments = requestESKFExperiment();
        int[] samples = VDRApolloProxy.requestVDRSensorSample();
        // A positive ESKF sample time takes priority. For example, experiments[1] = 3600 gives
        // 3600; otherwise samples[3] is used when positive (7200 by default with the sample toggle
        // on), else 0.
        return experiments[1] > 0 ? experiments[1] : (samples[3] > 0 ? samples[3] : 0);
    }

    /**
     * 是否开启陀螺仪和GPS的采集
     */
    @SuppressWarnings("magicnumber")
    public static boolean isVDRNewTraceGpsImuEnable() {
        int[] experiments = requestESKFExperiment();
        int[] samples = VDRApolloProxy.requestVDRSensorSample();
        // True if either source has a positive sample time, matching the cases where
        // getVDRNewTraceSampleTime returns a positive value.
        return experiments[1] > 0 || samples[3] > 0;
    }

    /**
     * 是否开启Gnss采集
     */
    public static boolean isVDRNewTraceGnssEnable() {
        int[] samples = VDRApolloProxy.requestVDRSensorSample();
        // Any nonzero gnss_enable value counts as enabled.
        return samples[1] != 0;
    }

    /**
     * 是否开启NMEA采集
     */
    public static boolean isVDRNewTraceNmeaEnable() {
        int[] samples = VDRApolloProxy.requestVDRSensorSample();
        return samples[2] != 0;
    }

    /**
     * 是否只开启es-kf上抛flp定位流程
     */
    public static boolean isOnlyOpenESKFToFlp() {
        // All three experiment requests run before the test, so the first call here fills all
        // three caches even when the first already gives group 1.
        int[] experiments = requestESKFExperiment();
        int locGroup = requestSfcShortTermExperiment();
        int sugNewStrategy = requestSfcLongTermExperiment();
        // For example, ESKF {0, 0, 0} with a short-term group of 1 still returns true.
        if ((experiments[0] == 1) || (experiments[0] == 2) || (locGroup == 1) || (sugNewStrategy == 1)) {
            return true;
        }
        return false;
    }

    /**
     * 是否开启全场景ESKF上抛flp定位
     */
    public static boolean isEskfAllSceneToFlp() {
        int[] experiments = requestESKFExperiment();

        // Group 2 is the only value that returns true here; group 1 counts only in
        // isOnlyOpenESKFToFlp.
        return experiments[0] == 2;
    }

    public static int getFlpAllSceneDelayTime() {
        int[] experiments = requestESKFExperiment();

        // The delay slot of the ESKF cache, which is 0 for excluded devices, memory not enough or
        // a disabled toggle.
        return experiments[2];
    }

    /**
     * 获取ESKF获取硬件内存数据配置
     */
    private static double[] getESKFMemoryInfoControl() {
        // Built once, and then shared by every ESKF memory check through
        // MemoryInfoUtils.memoryIsEnough.
        if (eskfMemoryInfoControlConfig == null) {
            IToggle toggle = Apollo.getToggle("eskf_memory_info_control");
            // Indexes 0 and 3 are the switches for the system-memory and app-memory checks (0
            // means off). Indexes 1–2 and 4–10 are thresholds that default to -1 when the toggle
            // is off or a param is missing.
            double[] samples = new double[]{0, -1.0, -1.0, 0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0};
            // The model lists default to MemoryInfoUtils constants and are replaced only when the
            // toggle is on.
            String[] strings_temp = {MemoryInfoUtils.PHONE_TYPE_NO_USE_SYS_MEM, MemoryInfoUtils.PHONE_TYPE_NO_USE_APP_MEM};

            // 当toggle.allow()=true则表示下发了阿波罗实验内容
            if (toggle.allow()) {
                IExperiment e = toggle.getExperiment();

                // 系统物理内存配置
                samples[0] = e.getParam("use_system_memory_info", 0.0);          // 是否控制
                samples[1] = e.getParam("system_total_mem_enough_threshold", -1.0);       // 系统总内存阈值
                samples[2] = e.getParam("system_avail_mem_enough_threshold", -1.0);       // 系统可用内存阈值

                // Java虚拟机内存配置
                samples[3] = e.getParam("use_app_memory_info", 0.0);             // 是否控制
                samples[4] = e.getParam("free_system_memory", -1.0);                // 系统剩余内存阈值
                samples[5] = e.getParam("vm_heap_size_limit", -1.0);                // 虚拟机堆大小上限
                samples[6] = e.getParam("total_vm_heap_size", -1.0);                // 虚拟机堆总大小
                samples[7] = e.getParam("free_vm_heap_size", -1.0);             // 虚拟机堆空闲大小
                samples[8] = e.getParam("native_heap_allocated_size", -1.0);    // Native已分配使用的内存
                samples[9] = e.getParam("native_heap_size", -1.0);              // Native申请的内存
                samples[10] = e.getParam("native_heap_free_size", -1.0);        // Native中剩下的空闲内存

                // 无需使用内存信息控制的手机类型（只要满足其一，数组中字段改为0，表示无需控制）
                strings_temp[0] = e.getParam("phone_type_no_use_sys_mem", MemoryInfoUtils.PHONE_TYPE_NO_USE_SYS_MEM);
                strings_temp[1] = e.getParam("phone_type_no_use_app_mem", MemoryInfoUtils.PHONE_TYPE_NO_USE_APP_MEM);
            }
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("MemoryInfoUtils::getESKFMemoryInfoControl:" + Arrays.toString(samples));
            // A matching model zeroes only the matching switch and leaves the thresholds in place;
            // for example, a match in the first list sets samples[0] from 1.0 to 0, while
            // samples[3] keeps its value.
            if (isPhoneTypeNoUseMemForEskf(strings_temp[0])) {
                samples[0] = 0;
            }
            if (isPhoneTypeNoUseMemForEskf(strings_temp[1])) {
                samples[3] = 0;
            }
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("MemoryInfoUtils::getESKFMemoryInfoControl after phone_type judgment:" + Arrays.toString(samples));

            // Cached after the model override, so later calls skip both the toggle and the model
            // matching.
            eskfMemoryInfoControlConfig = samples;
        }
        return eskfMemoryInfoControlConfig;
    }

    /**
     * 是否是无内存检索手机类型（满足其一即可）
     */
    public static boolean isPhoneTypeNoUseMemForEskf(String phoneTypeNoUseMem) {
        // An empty list and an empty device model both count as no match.
        if (TextUtils.isEmpty(phoneTypeNoUseMem)) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("phoneTypeNoUseMem is error");
            return false;
        }
        String deviceModel = WsgSecInfo.model();
        if (TextUtils.isEmpty(deviceModel)) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("The device model is error");
            return false;
        }
        // split drops trailing empty strings, so an input such as "," gives a zero-length array
        // and returns false here.
        String[] strings_temp = phoneTypeNoUseMem.split(",");
        if (strings_temp == null || strings_temp.length == 0) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("strings_temp value is error");
            return false;
        }
        for (String s : strings_temp) {
            // Entries are trimmed and compared ignoring case, and empty entries are skipped; for
            // example the list "ModelA, modelB" matches the device model "MODELB".
            if(!TextUtils.isEmpty(s) && deviceModel.equalsIgnoreCase(s.trim())){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取虚拟陀螺仪控制字符串
     */
    private static String getVirtualGyroscopeControl() {
        // Read on every call with no caching, so isVirtualGyroscopeForEskf queries the toggle each
        // time it is called.
        IToggle toggle = Apollo.getToggle("eskf_virtual_gyroscope_control");
        String virtualGyroscopeStr = "";
        if (toggle.allow()) {
            virtualGyroscopeStr = toggle.getExperiment().getParam("phone_type", "");
        }
        com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("getVirtualGyroscopeControl success:" + virtualGyroscopeStr);
        return virtualGyroscopeStr;
    }

    /**
     * 是否是需要使用虚拟陀螺仪的手机类型
     */
    public static boolean isVirtualGyroscopeForEskf() {
        // Matches the device model against the comma-separated phone_type list using the same trim
        // and ignore-case rules as isPhoneTypeNoUseMemForEskf.
        String virtualGyroscopeStr = getVirtualGyroscopeControl();

        if (TextUtils.isEmpty(virtualGyroscopeStr)) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("virtualGyroscopeStr is error");
            return false;
        }

        String deviceModel = WsgSecInfo.model();
        com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("Device Model:" + deviceModel);
        if (TextUtils.isEmpty(deviceModel)) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("deviceModel is error");
            return false;
        }

        String[] strings_temp = virtualGyroscopeStr.split(",");
        if (strings_temp == null || strings_temp.length == 0) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("strings_temp is error");
            return false;
        }
        for (String s : strings_temp) {
            if (!TextUtils.isEmpty(s) && deviceModel.equalsIgnoreCase(s.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 平台阿波罗实验对Eskf的omgea上传控制是否上传策略
     */
    private static int sample = -1;
    public static boolean isEskfOmegaUpload() {
        // The toggle is read once and stores 0 for a disabled toggle or a missing param; the -1
        // branch below is reached only if the param itself returns -1, which then causes a fresh
        // lookup on the next call.
        if (-1 == sample) {
            IToggle toggle = Apollo.getToggle("eskf_omega_upload_control");
            if (toggle.allow()) {
                IExperiment e = toggle.getExperiment();
                sample = e.getIntParam("sample", 0);
            } else {
                sample = 0;
            }
        }

        if (sample == 0 || -1 == sample) {
            return false;
        } else {
            // The cached value is passed to OmegaUtils.isSampledByPermil on every call, so the
            // outcome is evaluated again each time.
            return OmegaUtils.isSampledByPermil(sample);
        }
    }

    /**
     * 获取不使用Eskf的机型配置
     */
    private static String getDeviceTypeVersionControl() {
        // Not cached, so isDeviceTypeNotUseForEskf queries the toggle each time it is called.
        IToggle toggle = Apollo.getToggle("eskf_device_type_version_control");
        if (toggle.allow()) {
            return toggle.getExperiment().getParam("device_type", "");
        }
        return "";
    }

    /**
     * A true result makes all three ESKF experiment requests store 0 or {0, 0, 0} on their first
     * evaluation; the matching rules are the same as in isPhoneTypeNoUseMemForEskf.
     */
    public static boolean isDeviceTypeNotUseForEskf() {

        String deviceTypeNotForEskfStr = getDeviceTypeVersionControl();

        if (TextUtils.isEmpty(deviceTypeNotForEskfStr)) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("deviceTypeNotForEskfStr is error");
            return false;
        }

        String deviceModel = WsgSecInfo.model();
        com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("Device Model:" + deviceModel);
        if (TextUtils.isEmpty(deviceModel)) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("deviceModel is error");
            return false;
        }

        String[] strings_temp = deviceTypeNotForEskfStr.split(",");
        if (strings_temp == null || strings_temp.length == 0) {
            com.didichuxing.coordinate.transformation.LogHelper.getInstance().printForceLog("the strings_temp is error");
            return false;
        }

        for (String s : strings_temp) {
            if (!TextUtils.isEmpty(s) && deviceModel.equalsIgnoreCase(s.trim())) {
                return true;
            }
        }
        return false;
    }
}
