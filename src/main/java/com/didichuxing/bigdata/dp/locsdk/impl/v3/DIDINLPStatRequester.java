/*
 * Sends extra network-location requests for statistics, on a sampled share of passive GPS fixes.
 * start() starts the extra work thread and registers this object as a passive GPS listener, and
 * stop() undoes both. Both do nothing when the configured percent is zero or below. For each
 * sampled fix, the previous fix is read on the listener thread. A task on the extra work thread
 * then combines the current fix, that previous fix and the latest system NLP location into one
 * request. mLastGps is the only state carried from one callback to the next.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.OmegaUtils;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.coordinate.transformation.GCJ02Transform;

/**
 * 按比例采样，发出独立的NLP统计请求
 */
public class DIDINLPStatRequester implements GpsManager.GPSListener {

    /**
     * Read once when the class is initialized, so start, stop and every sampling decision see the
     * same percent for the life of the process.
     */
    private static final int STAT_REQUEST_PERCENT = ApolloProxy.getInstance().getDIDINLPStatRequestPercent();

    /**
     * Holds the fix before the current one. It is volatile so the read in onLocationChanged sees
     * the latest write, even when callbacks arrive on different threads.
     */
    private volatile OSLocationWrapper mLastGps = null;

    private Context mContext;
    DIDINLPStatRequester(Context context) {
        // The application context is stored because it is used later on the worker thread and when
        // the listener is removed in stop().
        mContext = context.getApplicationContext();
    }

    public void start() {
        LogHelper.forceLogBamai("DIDINLPStatRequester start percent=" + STAT_REQUEST_PERCENT);
        // stop() uses the same guard, so it only tears down what start() set up.
        if (STAT_REQUEST_PERCENT > 0 ) {
            ThreadDispatcher.getExtraWorkThread().start();

            // /v3 单独监听gps信息
            GpsManager.getInstance().requestSysPassiveListener(mContext, this);
        }
    }

    public void stop() {
        LogHelper.forceLogBamai("DIDINLPStatRequester stop percent=" + STAT_REQUEST_PERCENT);
        if (STAT_REQUEST_PERCENT > 0 ) {
            ThreadDispatcher.getExtraWorkThread().stop();
            GpsManager.getInstance().removeSysPassiveListener(mContext, this);
        }
    }

    @Override
    public void onLocationChanged(final OSLocationWrapper gpsLocation) {
        // 采样判定
        if (OmegaUtils.isSampledByPercent(STAT_REQUEST_PERCENT)) {
            // 可能为空，没关系
            OSLocationWrapper lastGpsLocationWrapper = mLastGps;
            // The previous fix is read into a local once, so the location and local time below
            // come from the same wrapper. mLastGps is replaced only after sampling, so this is the
            // fix before gpsLocation. On the first callback it is null, which gives a null
            // location and time 0.
            Location lastLocation = lastGpsLocationWrapper != null ? lastGpsLocationWrapper.getLocation() : null;
            final DIDILocation historyGps = DIDILocation.convert2DidiLocation(lastLocation,
                    "gps", Utils.getCoordinateType(),
                    lastGpsLocationWrapper != null ? lastGpsLocationWrapper.getLocalTime() : 0L);

            // The request is built and sent on the extra work thread. The GPS and history values
            // are captured now, but the system NLP fix is read only when the task runs.
            ThreadDispatcher.getExtraWorkThread().post(new Runnable() {
                @Override
                public void run() {
                    // /v3 单独请求NLP数据
                    OSLocationWrapper osNLPLoc = OSNLPManager.getInstance().getOriginNLPLocation();
                    Location nlpLocation = osNLPLoc != null ? osNLPLoc.getLocation() : null;
                    requestDIDINLP4Opt(gpsLocation.getLocation(), historyGps, nlpLocation);
                }
            });
        }

        // /v3 单独保存gps，请求使用
        mLastGps = gpsLocation;
    }

    private void requestDIDINLP4Opt(Location gps,
                                    DIDILocation historyGps, Location nlpLocation) {
        // Checked on the worker thread at send time, so a fix sampled before navigation started is
        // still dropped.
        if (Config.isNaviState()) {
            // 导航态，不做统计
            return;
        }

        DIDINLPRequester requester = new DIDINLPRequester(mContext, 0);

        LocationServiceRequest requestData = requester.getRequestData();
        // Nothing is sent when the gathered scan data marks itself invalid. In that case
        // nlpLocation and historyGps are never attached.
        if (requestData.valid_flag == ValidFlagEnum.invalid.ordinal()) {
            // 请求数据无效，不发请求
            return;
        }

        requester.appendExtraOSNLPData(nlpLocation);
        requester.appendHistoryGPSData(historyGps);

        // gps数据转换为gcj
        Location gcjGps = new Location(gps);
        // A copy is converted, so gpsLocation's own Location keeps its original coordinates. The
        // transform takes longitude, latitude and altitude and returns longitude in [0] and
        // latitude in [1].
        double[] gcj = GCJ02Transform.transform(gcjGps.getLongitude(), gcjGps.getLatitude(),
                gcjGps.getAltitude());
        gcjGps.setLongitude(gcj[0]);
        gcjGps.setLatitude(gcj[1]);

        requester.appendExtraGPSData(gcjGps, 1);

        // /v3 发出单独的NLP请求
        requester.requestNetworkLocation(new ErrInfo());
    }
}
