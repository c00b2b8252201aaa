/*
 * Produces a network location for callers by combining the network location service with system
 * GPS and system NLP fixes. didiNetworkLocateAsyn answers the first few calls directly from a
 * valid GPS fix. Otherwise it replaces any pending NetworkLocTask on the net thread with a new
 * one. That task checks whether the wifi and cell scan has changed, attaches the current GPS and
 * system NLP fixes, and sends the request through manage(). It then falls back to GPS, then to
 * system NLP, then to an error. mGpsLoc, mLastNlpUnionLoc and mlastNlpRequester carry state
 * between rounds, and tasks do nothing until start() has been called.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.LocData;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.Omega;

/**
 * Network Location Manager
 */
public class DIDINLPUnionManager {
    private static final String TAG = "NetUnion: DIDINLPUnionManager ";
    private final OSNLPManager mOSNlpManager;
    private final GPSFLPUnifier mGPSFLPUnifier;
    private Context mContext;
    private boolean mLocServiceRunning = false;
    private DIDILocation mNlpLocation;
    private DIDILocation mLastLocation; // 上次的位置点信息
    private DIDILocation mGpsLoc; // 当前的gps位置点信息
    private DIDILocation mLastNlpUnionLoc;// 上次的整合后的位置信息
    private LocationServiceRequest mlastNlpRequester;
    private long lastEnterTimestamp = 0;

    /**
     * These defaults are overwritten by config in the constructor. gpsLocClose2NlpLoc compares
     * them with distanceBetween() and getSpeed().
     */
    double mXyThreshold = 5D;
    double mSpeedThreshold = 5D;

    /**
     * Counts early calls. It only grows while below mFromSystemLoc, so it stops at that bound.
     */
    private int mRound = 0;
    // 前 N 次优先使用gps位置
    private int mFromSystemLoc = 5;

    private final static String LOC_PROVIDER_PLATFORM_OF_ANDROID = "android_";

    /**
     * The class hash code serves as the message id passed to postDelayed.
     */
    private static final int MSG_NETWORK_LOC_TASK = NetworkLocTask.class.hashCode();
    private volatile long mLocListenInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    public DIDINLPUnionManager(Context context) {
        mContext = context;
        mOSNlpManager = OSNLPManager.getInstance();
        mGPSFLPUnifier = GPSFLPUnifier.getInstance();

        ApolloProxy.UnionNetworkParams params = ApolloProxy.getInstance().getUnionNetworkParams();
        mXyThreshold = params.xy_threshold;
        mSpeedThreshold = params.speed_threshold;
        mFromSystemLoc = params.from_system_loc_num;

        LogHelper.forceLogBamai("DIDINLPUnionManager MSG_NETWORK_LOC_TASK=" + MSG_NETWORK_LOC_TASK);
        LogHelper.forceLogBamai("DIDINLPUnionManager UNION_NETWORK_PARAMS=" + params.toString());
    }

    public synchronized void start() {
        if (!mLocServiceRunning) {
            mLocServiceRunning = true;
        }
    }

    public synchronized void stop() {
        if (mLocServiceRunning) {
            mLocServiceRunning = false;
        }
    }


    /**
     * The write is posted to the net thread, so mNlpLocation is set on the same thread that runs
     * NetworkLocTask.
     */
    public void updateNlpLocation(final DIDILocation nlpLoc) {
        ThreadDispatcher.getNetThread().post(new Runnable() {
            @Override
            public void run() {
                mNlpLocation = nlpLoc;
            }
        });
    }

    /**
     * Posted to the net thread like updateNlpLocation, so the assignment is ordered with queued
     * tasks.
     */
    public void setLastLoc4Filter(final DIDILocation lastLoc) {
        ThreadDispatcher.getNetThread().post(new Runnable() {
            @Override
            public void run() {
                mLastLocation = lastLoc;
            }
        });
    }

    /**
     * Returns null when the unifier has no valid fix. Otherwise it builds a DIDILocation from the
     * fix's GCJ-02 location.
     */
    public DIDILocation getGpsLoc() {
        GPSFLPLocationWrapper osLocationWrapper = mGPSFLPUnifier.getValidGPSFLPLocation();
        if (osLocationWrapper != null) {
            return DIDILocation.cloneFrom(osLocationWrapper.getLocationGCJ02());
        }
        return null;
    }
    /**
     * Returns null when the system has no NLP fix. Otherwise the fix is tagged with the nlp trace
     * source.
     */
    public DIDILocation getOsNlpLoc() {
        OSLocationWrapper osNlpLocationWrapper = mOSNlpManager.getOriginNLPLocation();
        DIDILocation didiLocation = null;
        if (osNlpLocationWrapper != null) {
            didiLocation = DIDILocation.loadFromSystemLoc(osNlpLocationWrapper, ETraceSource.nlp, 1);
        }
        return didiLocation;
    }



    /**
     * 在线定位任务
     *
     * @param callback 在线定位结果
     */
    void didiNetworkLocateAsyn(final DIDINLPLocationCallback callback) {
        // A null callback returns at once, so no task is queued.
        if (callback == null) {
            return;
        }

        // 前 N 次优先使用gps位置
        if (mRound < mFromSystemLoc) {
            // A round counts even when no GPS fix is found. With from_system_loc_num 5, calls 1 to
            // 5 can be answered from GPS, and from call 6 every call goes through the task. An
            // early answer is delivered synchronously on the caller's thread, while task results
            // are posted to the work thread.
            mRound += 1;
            mGpsLoc = getGpsLoc();
            if (mGpsLoc != null) {
                LogHelper.forceLogBamai(TAG + "initial round " + mRound + " use gps location");
                callback.onDIDINLPLocationSucc(mGpsLoc);
                return;
            }
        }

        // 如果网络定位线程在线
        if (ThreadDispatcher.getNetThread().isAlive()) {
            // The previous pending task is removed before the new one is posted. If the net thread
            // is not alive, nothing is posted and the callback is never invoked.
            if (mNetworkLocTask != null) {
                ThreadDispatcher.getNetThread().removeCallbacks(mNetworkLocTask);
            }

            mNetworkLocTask = new NetworkLocTask(callback);
            ThreadDispatcher.getNetThread().postDelayed(MSG_NETWORK_LOC_TASK, mNetworkLocTask, 5);
        }
    }

    void setInterval(long interval) {
        mLocListenInterval = interval;
    }

    /**
     * Checks run in a fixed order. Missing permission or GPS switched off gives 101, whatever the
     * scan or network state. Otherwise an empty scan gives 103: no wifi, cell id 0 and no
     * neighbours. Then no network connection gives 301. Last, a code already set by the request is
     * kept, and only 0 is replaced by 1000. For example, with permission and GPS on but an empty
     * scan, the result is 103 even if the network is down. A null errInfo returns null.
     */
    private ErrInfo produceErr(ErrInfo errInfo, LocationServiceRequest requester) {
        if (errInfo == null) {
            return null;
        }
        boolean isLocationPermissionGranted = Utils.isLocationPermissionGranted(mContext);
        if (!isLocationPermissionGranted || !SensorMonitor.getInstance(mContext).isGpsEnabled()) {
            errInfo.setErrNo(101);
            errInfo.setErrMessage("\u65e0\u5b9a\u4f4d\u6743\u9650\uff0c\u8bf7\u6388\u4e88\u5e94\u7528\u5b9a\u4f4d\u76f8\u5173\u6743\u9650,\u5e76\u5f00\u542f\u5b9a\u4f4d\u5f00\u5173\u548cGPS\u3002");
        } else {
            if (requester != null && requester.wifis.size() == 0 &&
                    requester.cell.cellid_bsid == 0 && requester.cell.neighcells.size() == 0) {
                errInfo.setErrNo(103);
                errInfo.setErrMessage("\u65e0\u6cd5\u83b7\u53d6\u7528\u4e8e\u5b9a\u4f4d\u7684wifi\u70ed\u70b9\u6216\u57fa\u7ad9\u4fe1\u606f\u3002");
            } else if (!NetUtils.isNetWorkConnected(mContext)) {
                errInfo.setErrNo(301);
                errInfo.setErrMessage("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002");
            } else if (errInfo.getErrNo() == 0) {
                errInfo.setErrNo(1000);
                errInfo.setErrMessage("\u5176\u4ed6\u539f\u56e0\u5f15\u8d77\u7684\u5b9a\u4f4d\u5931\u8d25\u3002");
            }
        }

        return errInfo;
    }

    /**
     * This also refreshes mGpsLoc as a side effect. The result is true only when the GPS fix is
     * newer than the last union result, lies within mXyThreshold of it, and moves slower than
     * mSpeedThreshold. With thresholds 5 and 5, a fix 3 away at speed 2 gives true, and the same
     * fix at speed 6 gives false. It is false before the first successful request.
     */
    private boolean gpsLocClose2NlpLoc() {
        boolean flag = false;
        mGpsLoc = getGpsLoc();
        if (mGpsLoc != null && mLastNlpUnionLoc != null
                && mLastNlpUnionLoc.getTime() < mGpsLoc.getTime()) {
            if (DIDILocation.distanceBetween(mGpsLoc, mLastNlpUnionLoc) < mXyThreshold && mGpsLoc.getSpeed() < mSpeedThreshold) {
                flag = true;
            }
        }

        return flag;
    }

    private boolean wifiAndCellExist(LocationServiceRequest requester) {
        // One wifi entry or a valid serving cell is enough.
        return !requester.wifis.isEmpty() || requester.cell.isValid();
    }

    /**
     * Returns true only if the scan matches the last successful request: the same wifi count,
     * every MAC present with an equal level, the same serving cell identity, and the same
     * neighbour count with each lac/cid present. For example, the same access points where one
     * level is -60 instead of -62 give false. With no earlier success the result is false.
     */
    private boolean wifiAndCellSimilar(LocationServiceRequest requester) {
        if (mlastNlpRequester == null) {
            return false;
        }
        if (requester.wifis.size() != mlastNlpRequester.wifis.size()) {
            return false;
        }

        for (LocDataDef.LocWifiInfo centralWifi : requester.wifis) {
            boolean isSame = false;
            for (LocDataDef.LocWifiInfo lastWifi : mlastNlpRequester.wifis) {
                if (centralWifi.mac.equals(lastWifi.mac)) {
                    if (centralWifi.level != lastWifi.level) {
                        return false;
                    } else {
                        isSame = true;
                        continue;
                    }
                }
            }
            if (!isSame) {
                return false;
            }
        }

        if (requester.cell.mcc == mlastNlpRequester.cell.mcc
                && requester.cell.mnc_sid == mlastNlpRequester.cell.mnc_sid
                && requester.cell.lac_nid == mlastNlpRequester.cell.lac_nid
                && requester.cell.cellid_bsid == mlastNlpRequester.cell.cellid_bsid) {
            if (requester.cell.neighcells.size() != mlastNlpRequester.cell.neighcells.size()) {
                return false;
            }
            for (neigh_cell_t cell : requester.cell.neighcells) {
                boolean isSame = false;
                for (neigh_cell_t lastCell : mlastNlpRequester.cell.neighcells) {
                    if (cell.lac == lastCell.lac && cell.cid == lastCell.cid) {
                        isSame = true;
                    }
                }
                if (!isSame) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }


    private boolean needSendNlpRequest(LocationServiceRequest requester) {
        // With no wifi or cell data, a request is needed unless GPS is close to the last result.
        // With scan data, it is skipped only when GPS is close and the scan is similar.
        // gpsLocClose2NlpLoc runs first in both branches, and run() relies on the mGpsLoc it
        // refreshes.
        boolean needSend = true;
        if (!wifiAndCellExist(requester)) {
            needSend = !gpsLocClose2NlpLoc();
        } else if (gpsLocClose2NlpLoc() && wifiAndCellSimilar(requester)) {
            needSend = false;
        }
        return needSend;
    }


    /**
     * beginT and elapsedRealtime are taken before the request, so the resulting LocData is stamped
     * with the send time, not the reply time.
     */
    private LocData manage(DIDINLPRequester requester, ErrInfo errInfo) {
        long beginT = System.currentTimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();

        LocationServiceRequest req = requester.getRequestData();
        OSLocationWrapper nlpLoc = OSNLPManager.getInstance().getOriginNLPLocation();
        if (nlpLoc != null) { //始终附带原始的NLP，内部有可能会用
            requester.appendExtraOSNLPData(nlpLoc.getLocation());
        }

        LogHelper.forceLogBamai(TAG + "req:\n" + req.toJson());

        // Success needs a non-null response, ret_code 0 and at least one location. Only the first
        // location is used.
        LocationServiceResponse response = requester.requestNetworkLocation(errInfo);
        if (response != null && response.ret_code == 0
                && response.locations != null && !response.locations.isEmpty()) {
            LogHelper.forceLogBamai(TAG + "response\n" + response.toJson());

            location_info_t loc_info = response.locations.get(0);

            String provider_level1 = "";
            String provider = loc_info.loc_provider;
            // The provider is only mapped when it starts with the android_ prefix. Without it,
            // provider_level1 stays empty and the default case returns null. For example,
            // android_didi_lte becomes didi_lte, which maps to the cell source with next provider
            // didi_cell.
            if (loc_info.loc_provider.indexOf(LOC_PROVIDER_PLATFORM_OF_ANDROID) == 0) {
                // system provider
                provider_level1 = provider.substring(LOC_PROVIDER_PLATFORM_OF_ANDROID.length());
            }

            String sourceType = "";
            String nextProvider = "";
            switch (provider_level1) {
                case "didi_wifi":
                    sourceType = DIDILocation.SOURCE_NLP_WIFI;
                    nextProvider = "didi_wifi";
                    break;
                case "gps":
                    sourceType = DIDILocation.SOURCE_GPS;
                    nextProvider = "gps";
                    break;
                case "nlp":
                    sourceType = DIDILocation.SOURCE_OS_NLP;
                    nextProvider = "nlp_network";
                    break;
                case "didi_lte":
                case "didi_nr":
                case "didi_cell":
                    sourceType = DIDILocation.SOURCE_NLP_CELL;
                    nextProvider = "didi_cell";
                    break;
                default:
                    LogHelper.forceLogBamai(TAG + "response invalid provider: " + provider_level1);
                    return null;
            }

            // Accuracy is cast to int, so fractional metres are truncated.
            LocData loc = new LocData(loc_info.lon_gcj, loc_info.lat_gcj, (int) loc_info.accuracy,
                    loc_info.confidence, loc_info.spd, beginT, beginT, elapsedRealtime,
                    sourceType, response.getCoordinateType(), nextProvider, loc_info.dir, loc_info.satellite_num);
            LogHelper.write(TAG + " response: " + loc.toJson());

            // The request is remembered only on success, so wifiAndCellSimilar always compares
            // against the last request that produced a location.
            mlastNlpRequester = req;
            return loc;
        } else {
            if (response != null) {
                LogHelper.forceLogBamai(TAG + "req failed：" + response.toJson());
            } else {
                LogHelper.forceLogBamai(TAG + "req failed：" + "response is null");
            }
        }

        // The failure event is tracked only for a response with a non-zero code. A null response
        // or an empty location list is not tracked.
        if (response != null && response.ret_code != 0) {
            Omega.trackEvent("locate_fail");
        }

        return null;
    }


    private NetworkLocTask mNetworkLocTask = null;


    interface DIDINLPLocationCallback {
        void onDIDINLPLocationSucc(DIDILocation location);

        void onDIDINLPLocationFail(ErrInfo errInfo);
    }



    private class NetworkLocTask implements Runnable {

        private DIDINLPLocationCallback mCallback;

        NetworkLocTask(DIDINLPLocationCallback callback) {
            mCallback = callback;
        }

        @Override
        public void run() {
            // When stopped, the task returns without notifying, so the callback gets no result.
            if (!mLocServiceRunning) {
                return;
            }
            long timestamp = SystemClock.elapsedRealtime();
            lastEnterTimestamp = timestamp;

            // The request data is gathered once here. needSendNlpRequest, manage and produceErr
            // all read this same request.
            final DIDINLPRequester requester = new DIDINLPRequester(mContext, 1);

            // 判断是否需要发送nlp请求
            // 不管是否发送请求，先尝试给回调对象返回一个gps位置出去
            boolean isNeedSendReq = needSendNlpRequest(requester.getRequestData());
            // mGpsLoc was just refreshed by needSendNlpRequest. An early GPS answer uses up the
            // callback, but the request below is still sent, so mLastNlpUnionLoc and
            // mlastNlpRequester are still updated for the next round.
            if (!isNeedSendReq && mGpsLoc != null) {
                notifyLocationSucc(mGpsLoc);
            }

            // The GPS fix is fetched again here and attached to the request. It then serves as the
            // first fallback if manage() returns null.
            mGpsLoc = getGpsLoc();
            if (mGpsLoc != null) {
                LogHelper.forceLogBamai(TAG + " use gps location as backup");
                requester.appendExtraGPSData(mGpsLoc);
            } else {
                LogHelper.forceLogBamai(TAG + " no gps info in nlp union request");
            }

            mOsNlpLoc = getOsNlpLoc();
            if (mOsNlpLoc != null) {
                requester.appendExtraOSNLPData(mOsNlpLoc);
            } else {
                LogHelper.forceLogBamai(TAG + " no sys nlp info in nlp union request");
            }
            ErrInfo errInfo = new ErrInfo();
            LocData locData = manage(requester, errInfo);

            // On success mLastNlpUnionLoc is updated, and this value feeds the next
            // gpsLocClose2NlpLoc check.
            if (locData != null) {
                // 进行NTP时间调整
                LocNTPHelper.adjustDIDINLPTimestamp(locData);

                DIDILocation location = DIDILocation.loadFromLocData(locData, null);
                mLastNlpUnionLoc = location;
                notifyLocationSucc(location);
            } else {
                // The fallback order is GPS, then system NLP, then an error built from the scan
                // and device state.
                if (mGpsLoc != null) {
                    LogHelper.forceLogBamai(TAG + " use gps location as backup");
                    notifyLocationSucc(mGpsLoc);
                } else if (mOsNlpLoc != null) {
                    LogHelper.forceLogBamai(TAG + " use sys nlp location as backup");
                    notifyLocationSucc(mOsNlpLoc);
                } else {
                    LogHelper.forceLogBamai(TAG + " no location received");
                    notifyLocationFail(produceErr(errInfo, requester.getRequestData()));
                }
            }
        }

        /**
         * Each task delivers at most one result: the first notify call clears mCallback before
         * posting, so later notify calls see null and are skipped.
         */
        private synchronized void notifyLocationSucc(final DIDILocation location) {
            if (mCallback != null) {
                final DIDINLPLocationCallback callback = mCallback;
                mCallback = null;
                // The result is delivered on the work thread, not the net thread that runs the
                // task.
                ThreadDispatcher.getWorkThread().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDIDINLPLocationSucc(location);
                    }
                });
            }
        }

        private synchronized void notifyLocationFail(final ErrInfo errInfo) {
            if (mCallback != null) {
                final DIDINLPLocationCallback callback = mCallback;
                mCallback = null;
                ThreadDispatcher.getWorkThread().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDIDINLPLocationFail(errInfo);
                    }
                });
            }
        }
    }


    /**
     * Written only in NetworkLocTask.run(), where it supplies the second fallback when both
     * manage() and GPS fail.
     */
    private DIDILocation mOsNlpLoc; // 当前的系统nlp位置信息
}
