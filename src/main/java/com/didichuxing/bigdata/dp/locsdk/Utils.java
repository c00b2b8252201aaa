/*
 * Static helpers for the location SDK: checks on location switches and permissions, validity
 * checks for platform and SDK locations, network and cell classification, and small conversions. A
 * few fields hold process-wide state that calls share: a permission result cached for one second,
 * the last good MCC/MNC pair, the coordinate type, the mock and abroad flags, and a lazily loaded
 * allowed lat/lng area. The permission-strategy methods read Config.sPermissionStrategy and route
 * to the permission check, the switch check, or both. Most methods turn exceptions and missing
 * services into a default value instead of throwing.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.NRCellLocation;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * Read once when the class loads; getSdk returns this value and never reads Build again.
     */
    private static int iSdk           = Build.VERSION.SDK_INT;
    /**
     * Defaults to 1, so isGlobal reports false until setCoordinateType(0) is called.
     */
    private static int mCoordinateType         = 1;  // 0 : Global; 1 : China
    /**
     * Last MCC/MNC pair in which both parts were non-"0"; getMccMnc returns this same array
     * instance when a later lookup yields "0"/"0".
     */
    private static String[] saCacheMccMnc;
    /**
     * Result of the last real permission lookup; isLocationPermissionGranted returns it unchanged
     * while inside the buffer window.
     */
    private static boolean mLastLocPermissionValue         = false;
    private static final int CHECK_LOC_PERMISSION_ENABLE_BUFFER = 1000; //1s
    /**
     * Starts at 0, so the first isLocationPermissionGranted call always runs a real check.
     */
    private static long mLastCheckLocPermissionTimeMills     = 0L;
    private static boolean mIsGpsMocked           = false; // 是否开启模拟定位，如果开启，True，否则false
    private static boolean onlyOSLocationAbroad = false;

    /**
     * Loaded from ApolloProxy on the first isDIDILocationCorrect call and kept for the rest of the
     * process.
     */
    private static ApolloProxy.RestrictLatLngArea sRestrictLatLngArea;

    private static volatile String sChipInfo;


    /**
     * Set after the first out-of-area event is sent, so at most one such event goes out per
     * process.
     */
    private static boolean isReportedRestrictLatLngArea = false;

    /**
     * 获取系统开机时间，毫秒
     *
     * @return
     */
    public static long getTimeBoot() {
        return SystemClock.elapsedRealtime();
    }

    public static int getSdk() {
        // Returns the SDK level captured at class load.
        return iSdk;
    }

    /**
     * 是否关闭定位开关
     * @param context
     * @return
     */
    public static boolean isLocationSwitchOff(Context context) {
        // Only level 0 counts as off; -1 (no LocationManager) is not reported as off.
        return getLocationSwitchLevel(context) == 0;
    }

    /**
     * 获取定位开关级别
     * @param context
     * @return 1: GPS；2、网络；3、GPS＋网络;0：关闭定位开关;-1: '异常'
     */
    public static int getLocationSwitchLevel(Context context) {
        // Stays -1 only when the LocationManager service is unavailable.
        int iRet = -1;
        LocationManager oLocMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (oLocMgr != null) {
            boolean bGps = oLocMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean bNet = oLocMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Levels add up as GPS=1 and network=2, so both enabled gives 3.
            if (bGps) {
                if (bNet) {
                    iRet = 3;
                } else {
                    iRet = 1;
                }
            } else {
                if (bNet) {
                    iRet = 2;
                } else {
                    iRet = 0;
                }
            }
        }
        return iRet;
    }

    public static void resetLocPermission(boolean grant) {
        LogHelper.forceLogBamai("resetLocPermission old:" + mLastLocPermissionValue+", new:"+grant);
        // Only the cached value changes; the check timestamp stays, so a real check can overwrite
        // this value once the buffer window has passed.
        mLastLocPermissionValue = grant;
    }

    public static void resetLastCheckLocPermissionTimeMills() {
        // Forces the next isLocationPermissionGranted call to do a real permission lookup.
        mLastCheckLocPermissionTimeMills = 0;
    }
    /**
     * 定位权限
     *
     * @param context
     * @return
     */
    public static boolean isLocationPermissionGranted(Context context) {
        long cur = System.currentTimeMillis();
        // Throttles lookups: a check at 5000 ms sets the stamp, a call at 5800 ms returns the
        // cached value, and a call at 6001 ms checks again, since only a gap above 1000 ms
        // rechecks.
        if (cur - mLastCheckLocPermissionTimeMills > CHECK_LOC_PERMISSION_ENABLE_BUFFER) {
            mLastCheckLocPermissionTimeMills = cur;
            // Either fine or coarse permission is enough to count as granted.
            if (checkSystemPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || checkSystemPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                mLastLocPermissionValue = true;
            } else {
                mLastLocPermissionValue = false;
            }
        }
        return mLastLocPermissionValue;
    }

    public static boolean isLocateAllTheTimePermissionGranted(Context context) {
        // Uses the throttled foreground result, so the answer can lag a permission change by up to
        // one second.
        if (!isLocationPermissionGranted(context)) {
            return false;
        }
        // Up to API 28 (excluding a "Q" preview build) there is no separate background permission,
        // so foreground permission alone counts as always-allowed.
        if (Build.VERSION.SDK_INT <= 28 && !"Q".equals(Build.VERSION.CODENAME)) {
            return true;
        }
        return checkSystemPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 定位权限 (两个权限是不一样的。 coarse对应network定位, fine对应gps定位)
     *
     * @param context
     * @return 1: COARSE 2:FINE 3:both，始终允许时再加4
     */
    public static int getLocationPermissionLevel(Context context) {
        // Bits add up: fine=2, coarse=1, always-allowed=4; fine+coarse with background access
        // gives 7.
        int level = 0;
        if (checkSystemPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            level += 2;
        }
        if (checkSystemPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            level += 1;
        }
	        // On API 28 and below this adds 4 whenever either foreground permission is granted,
	        // e.g. coarse only gives 1+4=5.
	        if (isLocateAllTheTimePermissionGranted(context)) {
		        level += 4;
	        }
        return level;
    }

    /**
     * 网络类型
     *
     * @param oNetInfo
     * @return
     */
    public static int getNetT(NetworkInfo oNetInfo) {
        // Returns -1 for a null, unavailable or disconnected network, otherwise the platform type
        // constant.
        int iT = -1;

        if ((oNetInfo != null) && oNetInfo.isAvailable() && oNetInfo.isConnected())  // 网络是否A就绪
        {
            iT = oNetInfo.getType();
        }

        return iT;
    }


    /**
     * 保存APP版本到本地
     *
     * @param context
     * @param appVersion
     */
    public static void saveAppVersion(Context context, String appVersion) {
        SharedPreferences sp = context.getSharedPreferences("prefs_name_appversion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("prefs_name_appversion", appVersion);
        editor.apply();
    }

    /**
     * 从本地读取APP版本
     *
     * @param context
     * @return
     */
    public static String readAppVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("prefs_name_appversion",
                Context.MODE_PRIVATE);
        // Returns "" both when no version was saved and when reading fails.
        String appVersion = "";
        try {
            appVersion = sp.getString("prefs_name_appversion", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Returns null for a null context or any Throwable thrown while looking up the service.
     */
    public static Object getServ(Context context, String sServ) {
        if (context == null)
            return null;
        Object obj = null;
        try {
            // Resolves through the application context, not the passed-in context.
            obj = context.getApplicationContext().getSystemService(sServ);
        } catch (Throwable e) {
        }
        return obj;
    }

    public static boolean hasGpsProvider(LocationManager oLocManager) {
        if (oLocManager == null)
            return false;
        List<String> lProviders = null;
        boolean hasGps = false;
        try {
            lProviders = oLocManager.getAllProviders();
            if (lProviders == null)
                return false;
            // Any exception from the provider lookup is logged and the result stays false.
            hasGps = lProviders.contains(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            LogHelper.forceLogBamai("hasGpsProvider Exception"+e.getMessage());
        }
        return hasGps;
    }

    public static boolean hasPassiveProvider(LocationManager oLocManager) {
        if (oLocManager == null)
            return false;

        // Unlike hasGpsProvider, exceptions from getAllProviders propagate to the caller here.
        List<String> lProviders = oLocManager.getAllProviders();
        if (lProviders == null)
            return false;
        return lProviders.contains(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * 判断系统location是否异常
     *
     * @param oLoc
     * @return
     */
    public static boolean locCorrect(Location oLoc) {
        if (oLoc == null) {
            LogHelper.forceLogBamai("sys loc null!");
            return false;
        }

        final double dLon = oLoc.getLongitude();
        final double dLat = oLoc.getLatitude();

        // A (0,0) fix is rejected only when it also has no accuracy; a (0,0) fix with accuracy
        // passes this check.
        if (dLon == 0.0 && dLat == 0.0) {
            if (!oLoc.hasAccuracy()) {
                LogHelper.forceLogBamai("invalid loc: lon&lat 0, no acc.");
                return false;
            }
        }

        if (dLon > 180.0 || dLat > 90.0 || dLon < -180.0 || dLat < -90.0) {
            LogHelper.forceLogBamai("invalid loc lon:lat : "+dLon+":"+dLat);
            return false;
        }

        // Needed as a separate test because every comparison with NaN is false, so NaN passes the
        // range check above.
        if (Double.isNaN(dLon) || Double.isNaN(dLat)){
            LogHelper.forceLogBamai("invalid loc lon:lat : "+dLon+":"+dLat);
            return false;
        }

        return true;
    }

    /**
     * 判断DIDILocation是否有效
     *
     * @param location
     * @return
     */
    public static boolean isDIDILocationCorrect(DIDILocation location) {
        if (location == null) {
            return false;
        }

        // Any non-zero error code rejects the location before coordinates are looked at.
        if (location.getError() != 0) {
            return false;
        }

        // Both coordinates within 1e-7 of zero count as an empty (0,0) position.
        if (Math.abs(location.getLongitude()) < 0.0000001 && Math.abs(location.getLatitude()) < 0.0000001){
            return false;
        }

        if (Math.abs(location.getLongitude()) > 180.0 || Math.abs(location.getLatitude()) > 90.0) {
            return false;
        }

        // ApolloProxy is queried only once; later calls reuse the cached area, so later config
        // changes are not picked up.
        if (sRestrictLatLngArea == null){
            sRestrictLatLngArea = ApolloProxy.getRestrictLatLngArea();
        }

        // The bounding box is applied only when the area config enables it; otherwise in-range
        // coordinates pass.
        if (sRestrictLatLngArea.isAllow) {
            if (location.getLongitude() < sRestrictLatLngArea.min_longitude
                    || location.getLongitude() > sRestrictLatLngArea.max_longitude
                    || location.getLatitude() < sRestrictLatLngArea.min_latitude
                    || location.getLatitude() > sRestrictLatLngArea.max_latitude) {
                // The once-only flag is set only when sampling selects the event, so an unsampled
                // bad point leaves later bad points free to report.
                if(!isReportedRestrictLatLngArea && OmegaUtils.isSampledByPercent(sRestrictLatLngArea.omage_percent)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("bad_lng", location.getLongitude());
                    map.put("bad_lat", location.getLatitude());
                    map.put("acy", location.getAccuracy());
                    map.put("spd", location.getSpeed());
                    map.put("src", location.getSource());
                    map.put("provider", location.getProvider());
                    map.put("ddfp", SystemUtil.getIMEI());
                    Omega.trackEvent("map_locsdk_restrict_latlng_area_bt", map);
                    isReportedRestrictLatLngArea = true;
                }
                // Out-of-box locations are rejected whether or not the event was sent.
                return false;
            }
        }


        return true;
    }

    /**
     * 基站类型
     *
     * @param oCL
     * @param context
     * @return
     */
    public static int getCellLocT(CellLocation oCL, Context context) {
        int iT = 0;

        // Airplane mode wins: the result is 0 whatever the cell location type.
        if (airPlaneModeOn(context)) {
            iT = 0;
            return iT;
        }
        // Codes: 0 none, 1 GSM, 4 LTE, 6 NR, 2 CDMA; types are checked in this order.
        if (oCL == null) {
            iT = 0;
        } else if (oCL instanceof GsmCellLocation) {
            iT = 1; // 2G
        } else if (oCL instanceof LteCellLocation) {
            iT = 4; // 4G
        } else if (oCL instanceof NRCellLocation) {
            iT = 6; // 5G
        } else {

            try {
                Class.forName("android.telephony.cdma.CdmaCellLocation");
                iT = 2;         // CDMA
            } catch (Exception e) {
                LogHelper.logBamai(e.toString());
            }
        }

        return iT;
    }

    /**
     * 返回飞行模式状态
     * @param context
     * @return
     */
    public static boolean airPlaneModeOn(Context context){
        boolean airPlaneModeOn = false;
        if(null == context){
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Settings.Global.getInt throws when the setting is missing; the catch then reports
            // airplane mode as off.
            airPlaneModeOn = Settings.Global.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON) == 1;
        } catch (Exception e) {
            LogHelper.logBamai("AIRPLANE_MODE: exceptioin 1: " + e.toString());
            airPlaneModeOn = false;
        }

        return airPlaneModeOn;
    }

    /**
     * 基站信息: mcc, mnc
     *
     * @param context
     * @return
     */
    public static String[] getMccMnc(Context context) {
        String[] sas = new String[2];
        //获取网络运营商
        String sTemp = WsgSecInfo.networkOperator(context);
        // Operator strings that are empty, contain non-digits or have at most 4 characters give
        // "0"/"0".
        if ((TextUtils.isEmpty(sTemp) || !TextUtils.isDigitsOnly(sTemp) || sTemp.length() <= 4)) {
            sas[0] = "0";
            sas[1] = "0";
        } else {
            // First three digits are the MCC and the remaining digits the MNC, e.g. "12345" gives
            // "123" and "45".
            sas[0] = sTemp.substring(0, 3);
            char[] acs = sTemp.substring(3).toCharArray();
            int i = 0;
            // The string is already digits-only, so this loop always runs to the end of the
            // remainder.
            while ((i < acs.length) && Character.isDigit(acs[i]))
                i++;
            sas[1] = sTemp.substring(3, i + 3);
        }

        int iMcc = 0;
        try {
            // A failed parse leaves iMcc at 0, so the MCC is normalized to "0" below.
            iMcc = Integer.parseInt(sas[0]);
        } catch (Exception e) {
        }

        // mcc解析为0或无法解析时统一置为"0"
        if (iMcc == 0) {
            sas[0] = "0";
        }

        // 缓存正常值，用于mnc_mid为空时fix
        if (!sas[0].equals("0") && !sas[1].equals("0")) {
            // The cached array is the same instance that is returned, so a caller that edits the
            // result also edits the cache.
            saCacheMccMnc = sas;
        } else {
            // 尝试fixMccMnc值
            if (sas[0].equals("0") && sas[1].equals("0") && saCacheMccMnc != null) {
                LogHelper.logBamai("try to fix mnc_sid mcc");
                sas = saCacheMccMnc;
            }
        }

        return sas;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return 0:unknown     1:wifi    2:其他
     */
    public static int getConnectedType(Context context) {
        // Any value other than "UNKNOWN" or "WIFI" (case-insensitive) maps to 2.
        int iRet = 0;
        String sNetType = WsgSecInfo.networkType(context);
        if ("UNKNOWN".equalsIgnoreCase(sNetType)) {
            iRet = 0;
        } else if ("WIFI".equalsIgnoreCase(sNetType)) {
            iRet = 1;
        } else {
            iRet = 2;
        }

        return iRet;
    }

    /**
     * 判断Location是否为Mock
     *
     * @param oLoc android.location.Location
     * @return true 表示是模拟定位，false表示GPS真实定位
     */
    public static boolean isMockLocation(Location oLoc) {
        // oLoc must be non-null; a null argument throws NullPointerException.
        return oLoc.isFromMockProvider();
    }

    public static int getCoordinateType() {
        return mCoordinateType;
    }

    public static boolean isGlobal() {
        return (mCoordinateType == 0);
    }

    public static void setCoordinateType(int iCoorType) {
        mCoordinateType = iCoorType;
    }

    // 系统是否开了模拟定位
    public static boolean isMockSettingsON(Context context) {
        // Reports the system mock-location setting, which is separate from the mIsGpsMocked flag
        // kept by setIsGpsMocked.
        return MockLocationChecker.isMockSettingsOn(context);


    }


    public static int checkSystemPermission(Context context, String perm) {
        try {
            // Returns the PackageManager result; on any exception returns -1, the same value as
            // PERMISSION_DENIED.
            return ContextCompat.checkSelfPermission(context, perm);
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setIsGpsMocked(boolean value) {
        mIsGpsMocked = value;
    }

    // 是否开启模拟定位，如果开启，True，否则false
    public static boolean isGpsMocked() {
        return mIsGpsMocked;
    }

    /**
     * Plain process-wide flag; this class only stores it and does not read it elsewhere.
     */
    public static void setOnlyOSLocationAbroad(boolean v) {
        onlyOSLocationAbroad = v;
    }
    public static boolean isOnlyOSLocationAbroad() {
        return onlyOSLocationAbroad;
    }

    /**
     * 是否满足定位授权策略
     *
     * @param context
     * @return
     */
    public static boolean isPermissionStrategyAllowed(Context context) {
        // Each strategy picks a different check; a strategy with no case here gives false.
        switch (Config.sPermissionStrategy) {
            case LOCATE_INGORE_PERMISSION:
                return true;
            case LOCATE_IF_APP_PERMISSON_ALLOWED:
                return Utils.isLocationPermissionGranted(context);
            case LOCATE_IF_SYSTEM_PERMISSON_ALLOWED:
                return !Utils.isLocationSwitchOff(context);
            case LOCATE_IF_ALL_PERMISSION_ALLOWED:
                // Both the app permission and the system switch must pass.
                return Utils.isLocationPermissionGranted(context) && !Utils.isLocationSwitchOff(context);
            default:
                return false;
        }
    }

    public static boolean isLocPermissionOrLocSwitchOff(Context context) {
        // True when the app lacks location permission or the system switch is fully off.
        return !Utils.isLocationPermissionGranted(context) || Utils.isLocationSwitchOff(context);
    }

    public static boolean isPermissionAllowAPTrace(Context context) {
        //基本权限判断
        if (Utils.isLocPermissionOrLocSwitchOff(context)) {
            return false;
        }
        //Q及以上版本校验始终允许权限
        if (Build.VERSION.SDK_INT > 28 || "Q".equals(Build.VERSION.CODENAME)) {
            if (Utils.checkSystemPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                if (WsgSecInfo.isBackgroundBoolean(context)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean needCheckAppPermissionStrategy() {
        // LOCATE_IF_ALL_PERMISSION_ALLOWED makes both this and needCheckSystemPermissionStrategy
        // return true.
        return Config.sPermissionStrategy == Config.LocatePermissonStrategy.LOCATE_IF_APP_PERMISSON_ALLOWED
                || Config.sPermissionStrategy == Config.LocatePermissonStrategy.LOCATE_IF_ALL_PERMISSION_ALLOWED;
    }

    public static boolean needCheckSystemPermissionStrategy() {
        return Config.sPermissionStrategy == Config.LocatePermissonStrategy.LOCATE_IF_SYSTEM_PERMISSON_ALLOWED
                || Config.sPermissionStrategy == Config.LocatePermissonStrategy.LOCATE_IF_ALL_PERMISSION_ALLOWED;
    }

    static boolean getSystemLocationNTPFlag(Location l) {
        boolean use = false;
        // Defaults to false for a null location, missing extras, or an error while reading them.
        if (l != null && l.getExtras() != null) {
            try {
                use = l.getExtras().getBoolean("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_USE_NTP_TIMESTAMP", false);
            } catch (Exception ignored) {
            }
        }

        return use;
    }

    /**
     * 设置是否使用NTP时间戳
     *
     * @param l   location实例
     * @param use 使用/未使用
     */
    public static void setSystemLocationNTPFlag(Location l, boolean use) {
        if (l != null) {
            try {
                Bundle b;
                // Writes into the existing extras when present, otherwise a new Bundle, then sets
                // the Bundle back so the flag is attached in both cases.
                if (l.getExtras() != null) {
                    b = l.getExtras();
                } else {
                    b = new Bundle();
                }
                b.putBoolean("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_USE_NTP_TIMESTAMP", use);
                l.setExtras(b);
            } catch (Exception ignored) {
            }
        }
    }

    // 获取一组可信度最高的位置
    public static LocData getMaxConfiLoc(List<LocData> locList) {
        // locList must be non-empty; get(0) throws on an empty list.
        LocData locMaxConfi = locList.get(0);
        for (LocData loc : locList) {
            LogHelper.write("-getMaxConfiLoc- confi=" + loc.confidence);
            // Strict comparison, so on equal confidence the earliest entry wins.
            if (locMaxConfi.confidence < loc.confidence) {
                locMaxConfi = loc;
            }
        }
        return locMaxConfi;
    }

    // 获取一组可信度*spatio-temporal probability最大的位置
    public static LocData getMaxConfiTransprobLoc(List<LocData> locList) {
        LocData locMaxConfiTransprob = locList.get(0);
        for (LocData loc : locList) {
            LogHelper.write("-getMaxConfiTransprobLoc- confi*transprob=" + loc.confidence * loc.transprob);
            // Ranks by the product; confidence 0.8 with transprob 0.5 (0.4) loses to 0.6 with 0.9
            // (0.54). Ties keep the earlier entry.
            if (locMaxConfiTransprob.confidence * locMaxConfiTransprob.transprob < loc.confidence * loc.transprob) {
                locMaxConfiTransprob = loc;
            }
        }
        return locMaxConfiTransprob;
    }

    public static boolean isOnViechleMounted(Context context) {
        // Compares the running app's package name with a fixed name, the same name
        // isDrivingRecorder checks.
        return "com.didi.drivingrecorder".equals(WsgSecInfo.packageName(context));
    }

    // 是否是云控车机端
    public static boolean isDrivingRecorder(String packageName) {
        return "com.didi.drivingrecorder".equals(packageName);
    }

    public static long getSystemLocationElapsedRealtime(Location l) {
        long t;
        if (l != null) {
            // Nanoseconds to milliseconds, to match getTimeBoot: 5,000,000,000 ns gives 5000 ms.
            t = l.getElapsedRealtimeNanos() / 1000000;
        } else {
            // With no location, falls back to the current time since boot.
            t = getTimeBoot();
        }
        return t;
    }

    public static double float2double(float floatV) {
        // Going through the decimal string keeps the printed value: 0.1f becomes 0.1, not
        // 0.10000000149011612.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(floatV));
        return bigDecimal.doubleValue();
    }
    public static float double2float(double doubleV) {
        // Same decimal-string path; the BigDecimal is then rounded to the nearest float.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(doubleV));
        return bigDecimal.floatValue();
    }

    public static boolean isHuawei(Context context){
        // Case-insensitive match of the brand string reported by WsgSecInfo against a fixed name.
        return "Huawei".equalsIgnoreCase(WsgSecInfo.brand(context));
    }

    public static boolean isHonor(Context context){
        return "HONOR".equalsIgnoreCase(WsgSecInfo.brand(context));
    }

    public static boolean isNlpLocation(DIDILocation location){
        if (location == null){
            return false;
        }
        // Only the "didi_wifi" and "didi_cell" providers count; "gps" and null locations give
        // false.
        return "didi_wifi".equals(location.getProvider()) || "didi_cell".equals(location.getProvider());
    }

    public static boolean isGpsLocation(DIDILocation location){
        if (location == null){
            return false;
        }
        return "gps".equals(location.getProvider());
    }

    public static int asu2Dbm(int asu){
        // Linear mapping: asu 0 gives -113 dBm and asu 31 gives -51 dBm.
        int dbm = asu * 2 - 113;
        return dbm;
    }
}
