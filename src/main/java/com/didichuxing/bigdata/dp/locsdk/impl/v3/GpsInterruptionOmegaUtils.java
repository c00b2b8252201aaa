/*
 * Reports intermittent GPS fixes and GPS provider status as Omega tracking events, and keeps a
 * timed history of location-state snapshots. init stores the Context that is later used to read
 * the location switch level. uploadGpsInterruptionOmega is given each fix. It measures the gap
 * since the previous fix held in sLastGpsTime and sends an event when that gap exceeds
 * sGpsInterruptTimeThreshold seconds. gpsInterruptionStatusMapCache refreshes the static snapshot
 * fields and stores them as one string keyed by time, and the interruption event carries that
 * cache's string form. The threshold, the cache and the provider strings are only read in this
 * class, so they have an effect only once they are assigned from outside.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.memoryutils.MemoryInfoUtils;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.cache.BoundedSizeMapCache;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;

public class GpsInterruptionOmegaUtils {
    /**
     * 发生断断续续定位接口
     */
    public final static String OG_GPS_INTERRUPTION = "pub_gps_interruption_bt";
    /**
     * gps provider各种状态上传接口
     */
    public final static String OG_GPS_PROVIDER_STATUS = "pub_gps_provider_status_bt";

    /**
     * These values match FLPManager's tunnel flag; only TUNNEL_SCENE_IN is tested in this class,
     * where it suppresses interruption reports.
     */
    public static final int TUNNEL_SCENE_UNKNOWN = -1;    // 未知状态
    public static final int TUNNEL_SCENE_EXIT = 0;        // 未进入隧道
    public static final int TUNNEL_SCENE_READY = 1;       // 即将进入隧道
    public static final int TUNNEL_SCENE_IN = 2;          // 正在隧道中

    /**
     * Stays null until init receives a non-null Context; the snapshot falls back to level -2 while
     * it is null.
     */
    public static Context sContext;

    /**
     * 上次定位时间
     */
    public static long sLastGpsTime = 0;
    /**
     * 间隔时间
     */
    public static double sGpsInterruptTimeThreshold = -1;
    /**
     * 记录缓存的gps provider状态的时间序列
     */
    public static BoundedSizeMapCache<Long, String> sGpsInterruptionStatusMapCache;
    /**
     * 记录缓存的时间间隔
     */
    public static double sGpsStatusCacheSampleTime = -1;
    /**
     * 记录gps provider状态
     */
    public static String sGpsProviderStatus = "";
    /**
     * 记录gps provider的string类型：gps/network
     */
    public static String sGpsProviderString = "";
    /**
     * 用户是否在后台环境
     */
    public static boolean sIsBackGround;
    /**
     * 进程的 已经使用的 虚拟内存大小 ，单位是MB
     */
    public static double sUsedVmSize = -1;
    /**
     * 如果为true, 表示是ESKF版本
     */
    public static boolean sIsEskfVersion;
    /**
     * 订单注入的OrderId
     */
    public static String sOrderId = "";
    /**
     * 订单注入的订单状态
     */
    public static int sDriverState = -1;
    /**
     * 定位开关的决策等级
     */
    public static int sLocSwitchLevel = -2;
    /**
     * 是否进入隧道
     * 0: 表示未进入隧道
     * 1: 即将进入隧道
     * 2: 正在隧道中
     * -1: 表示未知
     */
    public static int sIsTunnel = -2;

    /**
     * 定位fix的卫星数量
     */
    public static int sFixLocSatelliteNum = -1;
    /**
     * 设备总卫星的数量
     */
    public static int sTotalSatelliteNum = -1;
    /**
     * gps接收信号的强度
     */
    public static float    sGpsSignalLevel = -1;
    /**
     * 定位fix使用的GPS的信号强度
     */
    public static float    sFixLocGpsSignalLevel = -1;
    /**
     * gps provider 的状态间隔信息
     */
    public static String sGpsInterruptPeriodInfo = "";

    /**
     * A null argument is ignored, so a Context stored by an earlier call is kept rather than
     * cleared.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context;
    }

    /**
     * 获取虚拟机内存使用情况
     */
    private static double getUsedVMSizeMB() {
        // The 1024*1024 divisor turns a byte count into MB, and the ×100, round, ÷100.0 steps keep
        // two decimals; for example, 123456789 gives 117.7376 MB, then 11773.76, which rounds to
        // 11774, giving 117.74.
        return Math.round(MemoryInfoUtils.getUsedVMSize() / (1024 * 1024.0) * 100) / 100.0;
    }

    /**
     * 上传gps provider状态
     */
    public static void uploadGpsProviderStatusOmega(String gpsProviderString,
                                                    String gpsProviderStatus) {
        // While the remote switch is off, no parameters are built and nothing is sent.
        if (!ApolloProxy.isGpsInterrtOmegaUpload()) {
            return;
        }
        // Order id and driver state are read live from FLPManager here, not from the snapshot
        // fields.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gps_provider_string", gpsProviderString);
        params.put("gps_provider_status", gpsProviderStatus);
        params.put("device_model", WsgSecInfo.model());
        params.put("is_eskf_version", VDRApolloProxy.isOnlyOpenESKFToFlp());
        params.put("order_id", FLPManager.mOrderId);
        params.put("driver_state", FLPManager.mDriverState);
        params.put("is_back_ground", WsgSecInfo.isBackground());
        params.put("build_version_sdk_int", Build.VERSION.SDK_INT);
        Omega.trackEvent(GpsInterruptionOmegaUtils.OG_GPS_PROVIDER_STATUS, params);
    }

    /**
     * 上传发生断断续续定位事件
     */
    public static void uploadGpsInterruptionOmega(Location location) {
        // Gaps are only judged in high-frequency monitoring mode and outside a tunnel, where gaps
        // are expected. In the early-return case sLastGpsTime is left unchanged.
        if (GpsManager.getInstance().getGpsMonitorInterval() != DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY.getValue()
                //tunnel
                || FLPManager.getInstance().getTunnelFlag() == TUNNEL_SCENE_IN) {
            return;
        }
        // Location times are in milliseconds and the threshold is in seconds, hence the ×1000
        // below. For example, with a threshold of 5, fixes at 10000 and 16000 give a gap of 6000 >
        // 5000, so an event is sent. On the first fix sLastGpsTime is 0, so no event is sent, and
        // the default threshold of -1 disables reporting entirely.
        long gpsInterruptTime = location.getTime() - sLastGpsTime;
        // 如果上次定位时间>0 且 阈值有效
        if (sLastGpsTime > 0 && sGpsInterruptTimeThreshold > 0) {
            // 如果此次定位时间间隔大于预设阈值，调用omega接口，上传相关信息
            if (gpsInterruptTime > sGpsInterruptTimeThreshold * 1000
                    && ApolloProxy.isGpsInterrtOmegaUpload()) {
                // Because the remote switch is tested after the gap, the gap logic still runs and
                // sLastGpsTime still advances when uploads are off.
                HashMap<String, Object> params = new HashMap<>();
                params.put("gps_provider_status", sGpsProviderStatus);
                params.put("gps_provider_string", sGpsProviderString);
                // The cache's string form carries the recent timed snapshots; the key is left out
                // while no cache has been set.
                if (sGpsInterruptionStatusMapCache != null) {
                    params.put("gps_status_interruption_period", sGpsInterruptionStatusMapCache.toString());
                }
                params.put("gps_interruption_time", gpsInterruptTime);
                params.put("last_gps_time", sLastGpsTime);
                params.put("is_eskf_version", VDRApolloProxy.isOnlyOpenESKFToFlp());
                params.put("build_version_sdk_int", Build.VERSION.SDK_INT);
                params.put("device_model", WsgSecInfo.model());
                params.put("is_back_ground", WsgSecInfo.isBackground());
                params.put("driver_state", FLPManager.mDriverState);
                params.put("order_id", FLPManager.mOrderId);
                // These values are sampled at report time, alongside the older snapshots carried
                // in the cache string.
                params.put("used_vm_size", getUsedVMSizeMB());
                params.put("loc_switch_level", Utils.getLocationSwitchLevel(sContext));
                params.put("is_tunnel", FLPManager.getInstance().getTunnelFlag());
                params.put("fix_loc_satellite_num", GpsManager.getInstance().getFixLocSatelliteNum());
                params.put("gps_signal_level", GpsManager.getInstance().getGpsSignalLevel());
                params.put("total_satellite_num", GpsManager.getInstance().getTotalSatelliteNumber());
                params.put("fix_loc_gps_signal_level", GpsManager.getInstance().getFixLocGpsSignalLevel());
                Omega.trackEvent(GpsInterruptionOmegaUtils.OG_GPS_INTERRUPTION, params);
            }
        }
        // The time is recorded whether or not an event was sent, so each gap is measured between
        // consecutive handled fixes.
        sLastGpsTime = location.getTime();
    }

    /**
     * 定时进行sGpsInterruptionStatusMapCache 缓存
     */
    public static void gpsInterruptionStatusMapCache() {
        // With no cache set, the whole refresh is skipped and the snapshot fields keep their
        // previous values.
        if (sGpsInterruptionStatusMapCache != null) {
            sIsBackGround = WsgSecInfo.isBackground();
            sUsedVmSize = getUsedVMSizeMB();
            sIsEskfVersion = VDRApolloProxy.isOnlyOpenESKFToFlp();
            sOrderId = FLPManager.mOrderId;
            sDriverState = FLPManager.mDriverState;
            // -2 matches the field's initial value and marks a level read without a Context.
            if (sContext != null) {
                sLocSwitchLevel = Utils.getLocationSwitchLevel(sContext);
            } else {
                sLocSwitchLevel = -2;
            }
            sIsTunnel = FLPManager.getInstance().getTunnelFlag();
            sFixLocSatelliteNum = GpsManager.getInstance().getFixLocSatelliteNum();
            sTotalSatelliteNum = GpsManager.getInstance().getTotalSatelliteNumber();
            sGpsSignalLevel = GpsManager.getInstance().getGpsSignalLevel();
            sFixLocGpsSignalLevel = GpsManager.getInstance().getFixLocGpsSignalLevel();
            // One comma-separated key:value line is built, using the same key names as the event
            // parameters, so cached snapshots and live events can be read side by side.
            sGpsInterruptPeriodInfo = "gps_provider_status:"
                    + sGpsProviderStatus
                    + ",gps_provider_string:"
                    + sGpsProviderString
                    + ",is_back_ground:"
                    + sIsBackGround
                    + ",used_vm_size:"
                    + sUsedVmSize
                    + ",is_eskf_version:"
                    + sIsEskfVersion
                    + ",order_id:"
                    + sOrderId
                    + ",driver_state:"
                    + sDriverState
                    + ",loc_switch_level:"
                    + sLocSwitchLevel
                    + ",is_tunnel:"
                    + sIsTunnel
                    + ",fix_loc_satellite_num:"
                    + sFixLocSatelliteNum
                    + ",gps_signal_level:"
                    + sGpsSignalLevel
                    + ",total_satellite_num:"
                    + sTotalSatelliteNum
                    + ",fix_loc_gps_signal_level:"
                    + sFixLocGpsSignalLevel;
            // Keys are wall-clock milliseconds, so a second call within the same millisecond
            // reuses the same key.
            sGpsInterruptionStatusMapCache.put(System.currentTimeMillis(), sGpsInterruptPeriodInfo);
        }

    }
}
