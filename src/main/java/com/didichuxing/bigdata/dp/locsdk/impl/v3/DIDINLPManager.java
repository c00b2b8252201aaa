/*
 * Runs one network-location request at a time for the regular strategy. didiNetworkLocateAsyn
 * posts a task to the net thread. That task builds a DIDINLPRequester from the current wifi and
 * cells, attaches the latest system network fix and the last handed-out location, posts them to
 * the server, and maps the first returned location to a DIDILocation. The result, or an error code
 * chosen by produceErr, is then posted to the work thread for the callback. start and stop only
 * decide whether a queued task still runs.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LocData;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;

/**
 * Network location of the regular strategy: the wifi scan and cells (with the system network fix)
 * go to the location server on the net thread; the result or the error comes back on the work
 * thread.
 */
public class DIDINLPManager {
    private static final String TAG = "DIDINLPManager";
    private static final String LOC_PROVIDER_PLATFORM_OF_ANDROID = "android_";

    private final Context mContext;
    /**
     * Checked when a queued task begins. A task that is already running finishes and still
     * delivers its result after stop.
     */
    private volatile boolean mRunning = false;
    private volatile long mInterval;
    /**
     * These two fields are written only by tasks posted to the net thread, where locate reads
     * them. A request therefore sees the values posted before it.
     */
    private DIDILocation mNlpLocation;
    private DIDILocation mLastLocation;
    private Runnable mNetworkLocTask;

    interface DIDINLPLocationCallback {
        void onDIDINLPLocationSucc(DIDILocation location);

        void onDIDINLPLocationFail(ErrInfo errInfo);
    }

    DIDINLPManager(Context context) {
        mContext = context;
    }

    synchronized void start() {
        mRunning = true;
    }

    synchronized void stop() {
        mRunning = false;
    }

    void setInterval(long interval) {
        mInterval = interval;
    }

    /** The newest system network fix, sent along with the next request. */
    void updateNlpLocation(final DIDILocation nlpLoc) {
        ThreadDispatcher.getNetThread().post(new Runnable() {
            @Override
            public void run() {
                mNlpLocation = nlpLoc;
            }
        });
    }

    /** The location last handed out, sent along with the next request. */
    void setLastLoc4Filter(final DIDILocation lastLoc) {
        ThreadDispatcher.getNetThread().post(new Runnable() {
            @Override
            public void run() {
                mLastLocation = lastLoc;
            }
        });
    }

    void didiNetworkLocateAsyn(final DIDINLPLocationCallback callback) {
        // Nothing happens, not even an error callback, when the callback is null or the net thread
        // is not alive.
        if (callback == null || !ThreadDispatcher.getNetThread().isAlive()) {
            return;
        }
        // Only the newest request waits: a pending one is dropped.
        if (mNetworkLocTask != null) {
            ThreadDispatcher.getNetThread().removeCallbacks(mNetworkLocTask);
        }
        mNetworkLocTask = new Runnable() {
            @Override
            public void run() {
                if (!mRunning) {
                    return;
                }
                ErrInfo errInfo = new ErrInfo();
                final DIDILocation location = locate(errInfo);
                // The error is built on the net thread right after the failed request, so
                // produceErr sees that request's data through mLastRequester.
                final ErrInfo err = location == null ? produceErr(errInfo) : null;
                ThreadDispatcher.getWorkThread().post(new Runnable() {
                    @Override
                    public void run() {
                        if (location != null) {
                            callback.onDIDINLPLocationSucc(location);
                        } else {
                            callback.onDIDINLPLocationFail(err);
                        }
                    }
                });
            }
        };
        ThreadDispatcher.getNetThread().post(mNetworkLocTask);
    }

    private DIDINLPRequester mLastRequester;

    private DIDILocation locate(ErrInfo errInfo) {
        long beginT = System.currentTimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // A new requester collects the wifi scan and cells of this moment; request type 0 marks it
        // as not the network-union kind.
        DIDINLPRequester requester = new DIDINLPRequester(mContext, 0);
        mLastRequester = requester;
        // With neither wifi nor a valid cell, no request is sent and errInfo stays empty, so
        // produceErr later picks a code from its state checks.
        if (requester.getRequestData().valid_flag == ValidFlagEnum.invalid.ordinal()) {
            return null;
        }
        requester.appendExtraOSNLPData(mNlpLocation);
        requester.appendHistoryGPSData(mLastLocation);
        LocationServiceResponse response = requester.requestNetworkLocation(errInfo);
        // No reply, a non-zero ret_code or an empty location list each count as failure; only the
        // first location is used below.
        if (response == null || response.ret_code != 0 || response.locations == null || response.locations.isEmpty()) {
            LogHelper.forceLogBamai(TAG + " req failed: " + (response == null ? "null" : response.toJson()));
            return null;
        }
        location_info_t info = response.locations.get(0);
        String provider = info.loc_provider == null ? "" : info.loc_provider;
        // Only providers that start with the platform prefix are accepted. For "android_didi_lte",
        // level1 becomes "didi_lte", which maps to the cell source with provider "didi_cell". A
        // provider without the prefix gives an empty level1 and fails in the default branch.
        String level1 = provider.indexOf(LOC_PROVIDER_PLATFORM_OF_ANDROID) == 0
                ? provider.substring(LOC_PROVIDER_PLATFORM_OF_ANDROID.length()) : "";
        String source;
        String nextProvider;
        switch (level1) {
            case "didi_wifi":
                source = DIDILocation.SOURCE_NLP_WIFI;
                nextProvider = "didi_wifi";
                break;
            case "gps":
                source = DIDILocation.SOURCE_GPS;
                nextProvider = "gps";
                break;
            case "nlp":
                source = DIDILocation.SOURCE_OS_NLP;
                nextProvider = "nlp_network";
                break;
            case "didi_lte":
            case "didi_nr":
            case "didi_cell":
                source = DIDILocation.SOURCE_NLP_CELL;
                nextProvider = "didi_cell";
                break;
            default:
                LogHelper.forceLogBamai(TAG + " response invalid provider: " + level1);
                return null;
        }
        // Both time fields take beginT, the wall time taken before the request, and the elapsed
        // time is also from before it. The accuracy is truncated to an int, so 35.7 m becomes 35.
        LocData locData = new LocData(info.lon_gcj, info.lat_gcj, (int) info.accuracy, info.confidence, info.spd,
                beginT, beginT, elapsedRealtime, source, response.getCoordinateType(), nextProvider, info.dir,
                info.satellite_num);
        LocNTPHelper.adjustDIDINLPTimestamp(locData);
        return DIDILocation.loadFromLocData(locData, null);
    }

    private ErrInfo produceErr(ErrInfo errInfo) {
        LocationServiceRequest request = mLastRequester == null ? null : mLastRequester.getRequestData();
        // Codes are checked in this order and the first match wins. 101 means the permission is
        // missing or GPS is off. 103 means the request had no wifi, a zero serving cell id and no
        // neighbour cells. 301 means the network is down. 1000 is set only if the request left no
        // code. For example, with permission, GPS, scan data and network all present, an HTTP
        // failure keeps the requester's 1000 and its message.
        if (!Utils.isLocationPermissionGranted(mContext) || !SensorMonitor.getInstance(mContext).isGpsEnabled()) {
            errInfo.setErrNo(101);
            errInfo.setErrMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
        } else if (request != null && request.wifis.size() == 0 && request.cell.cellid_bsid == 0
                && request.cell.neighcells.size() == 0) {
            errInfo.setErrNo(103);
            errInfo.setErrMessage("无法获取用于定位的wifi热点或基站信息。");
        } else if (!NetUtils.isNetWorkConnected(mContext)) {
            errInfo.setErrNo(301);
            errInfo.setErrMessage("网络连接错误，请检查网络。");
        } else if (errInfo.getErrNo() == 0) {
            errInfo.setErrNo(1000);
            errInfo.setErrMessage("其他原因引起的定位失败。");
        }
        return errInfo;
    }
}
