/*
 * Decides when to ask a reverse-geocoding service for the address of the current location, and
 * keeps the last result in memory and optionally in local storage. reverseAddress applies its
 * gates in a fixed order: foreground only, one request at a time, provider, then minimum time and
 * distance since the last stored result. postTask marks a request as running before
 * getReverseAddress sends it. Every outcome, including results pushed in through
 * setLastKnownAddress, comes back as a message to MyHandler on the main looper. handleMessage is
 * therefore the single place where the stored address and the running flag change.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.geo;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.didi.flp.utils.CoordinateUtils;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.homecompany.PoiStoreWrapper;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class GeoAddressManager {
    private static final String TAG = "GeoAddressManager: ";

    private static final String PREFS_CACHED_GEOADDRESS = "PREFS_CACHED_GEOADDRESS";
    /**
     * 逆地址请求，最小时间间隔
     */
    private final int mMinTimeMillis;
    /**
     * 逆地址请求，最小距离间隔
     */
    private final int mMinDisMeter;
    /**
     * 是否缓存逆地址结果到本地
     */
    private final boolean mSaveToLocal;
    /**
     * 是否支持网络定位逆地址
     */
    private final boolean mUseNoneGps;
    /**
     * Bound to the main looper, so handleMessage and the state it touches always run on the main
     * thread, even when the HTTP callbacks arrive on another thread.
     */
    private final Handler mHandler;
    private Context mContext;
    private AddressWrapper mLastAddressWrapper;

    /**
     * Holds the manager only through a weak reference, so queued messages do not keep it alive;
     * once it has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GeoAddressManager> refer;
        private static final int MSG_SUCCESS = 10000;
        private static final int MSG_FAILURE = 20000;

        public MyHandler(GeoAddressManager locMonitorManager) {
            super(Looper.getMainLooper());
            this.refer = new WeakReference<>(locMonitorManager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (refer != null && refer.get() != null) {
                refer.get().handleMessage(msg);
            }
        }
    }

    /**
     * 是否正在请求逆地址
     */
    private boolean isRunningReverse;

    private IPoiBaseApi mPoiBaseApi;

    /**
     * The config array needs at least four entries: distance in metres, interval in seconds,
     * save-to-local flag, non-GPS flag; flags count as true only when equal to 1. For example,
     * {500, 30, 1, 0} gives 500 m, 30000 ms, caching on, and GPS fixes only.
     */
    public GeoAddressManager(Context context, int[] geoAddressConfig) {
        mContext = context.getApplicationContext();
        mMinDisMeter = geoAddressConfig[0];
        mMinTimeMillis = geoAddressConfig[1] * 1000;
        mSaveToLocal = geoAddressConfig[2] == 1;
        mUseNoneGps = geoAddressConfig[3] == 1;
        mHandler = new MyHandler(GeoAddressManager.this);
        mPoiBaseApi = PoiBaseApiFactory.createDidiApi(mContext);
        dolog("GeoAddressManager init, dis:" + mMinDisMeter + ", time:" + mMinTimeMillis + ", mSaveToLocal:" + mSaveToLocal + ", mUseNoneGps:" + mUseNoneGps);
    }

    /**
     * Answers from memory first. It falls back to the stored copy only when nothing is held in
     * memory, and returns null when caching is off or nothing was saved.
     */
    public ReverseGeoResult getLastKnownGeoAddress() {
        if (mLastAddressWrapper != null && mLastAddressWrapper.getReverseAddress() != null) {
            return mLastAddressWrapper.getReverseAddress();
        }
        //读缓存
        ReverseGeoResult ret = loadAddressFromLocal();
        if (ret != null) {
            // The cached result carries no coordinates, so it is wrapped with longitude and
            // latitude 0; later distance checks measure from that point.
            mLastAddressWrapper = new AddressWrapper(0, 0, ret);
        }
        return ret;
    }

    /**
     * Accepts a result produced elsewhere. It is rejected unless it has at least one POI and the
     * first POI has base_info, whose lng/lat become the stored coordinates. The update goes
     * through the handler, so it lands on the same thread as request results.
     */
    public void setLastKnownAddress(ReverseGeoResult revGeo,String reason) {
        if (revGeo == null || revGeo.rego_result == null || revGeo.rego_result.size() <= 0) {
            dolog("setLastKnownAddress fail, refer:" + reason+", city:"+(revGeo == null ? "null" : revGeo.city_name+", "+revGeo.city_id));
            return;
        }

        final RpcPoi rpcPoi = revGeo.rego_result.get(0);
        if (rpcPoi.base_info == null) {
            dolog("setLastKnownAddress fail, refer:" + reason+", city:"+revGeo.city_name+", "+revGeo.city_id);
            return;
        }

        final RpcPoiBaseInfo base_info = rpcPoi.base_info;
        final Message m = mHandler.obtainMessage(MyHandler.MSG_SUCCESS);
        m.obj = new AddressWrapper(base_info.lng, base_info.lat, revGeo);
        mHandler.sendMessage(m);
        dolog("setLastKnownAddress ok, refer:" + reason+", city:"+revGeo.city_name+", "+revGeo.city_id+", "+base_info.lng+", "+base_info.lat);
    }

    /**
     * 是否需要请求逆地址，最后触发
     */
    public void reverseAddress(DIDILocation location) {
        //后台不回调查询,限制频次
        if (AppStateMonitor.getInstance().getAppState() != AppStateMonitor.AppState.FOREGROUND) {
            return;
        }

        //其它定位回调过来，没必要重复查询啊,限制频次
        if (isRunningReverse) {
            // Set in postTask and cleared in handleMessage after success or failure, so at most
            // one request is in flight.
            return;
        }

        //网络定位可用与否,限制频次
        if (!mUseNoneGps && !LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            // With non-GPS support off, only fixes whose provider is exactly the GPS provider can
            // trigger a request.
            return;
        }

        //首次进来，无论如何都要查询
        if (mLastAddressWrapper == null) {
            postTask(location, "first");
            return;
        }

        //和上次成功依赖, 满足最新依赖, 再进行重新查询
        long detalTime = System.currentTimeMillis() - mLastAddressWrapper.getReverseTime();
        // Example: with a 30000 ms interval, a result stored 20000 ms ago blocks the query; at
        // 40000 ms it passes on to the distance check.
        if (detalTime < mMinTimeMillis) {
            //decrease max query frequency
            return;
        }

        //满足最新查询间隔
        int distance = (int) CoordinateUtils.calcdistance(
                mLastAddressWrapper.getLongitude(),
                mLastAddressWrapper.getLatitude(),
                location.getLongitude(),
                location.getLatitude());

        // Example: with a 500 m minimum, a fix 300 m from the stored point is ignored; at 600 m a
        // request is posted.
        if (distance < mMinDisMeter) {
            return;
        }

        postTask(location, "detalTime:" + detalTime + ", distance:" + distance);
    }

    /**
     * Only MSG_SUCCESS carrying an AddressWrapper replaces the stored address and persists it; a
     * failure message only ends the running state.
     */
    private void handleMessage(Message msg) {
        dolog("handleMessage, msg:" + msg);
        if (msg.what == MyHandler.MSG_SUCCESS && msg.obj instanceof AddressWrapper) {
            mLastAddressWrapper = (AddressWrapper) msg.obj;
            saveToLocal(mLastAddressWrapper.getReverseAddress());
            dolog("handleMessage, SUCCESS");
        }
        // Cleared for every message; without this, one failed request would block all later
        // requests.
        isRunningReverse = false;
    }

    private void postTask(DIDILocation location, String reason) {
        dolog("postTask: " + reason);
        // Set before the request starts, so fixes arriving while it runs are rejected by
        // reverseAddress.
        isRunningReverse = true;
        getReverseAddress(location);
    }

    private ReverseGeoParam reverseGeoParam;

    private void getReverseAddress(DIDILocation lastKnownLocation) {
        // Built once and reused; the fixed fields are filled only on first use.
        if (reverseGeoParam == null) {
            reverseGeoParam = new ReverseGeoParam();
            reverseGeoParam.productid = 260;
            reverseGeoParam.accKey = "YOUR_ACC_KEY";
            reverseGeoParam.platform = "2";
            reverseGeoParam.mapType = "dmap"; //地图类型
            reverseGeoParam.coordinate_type = "gcj02"; //当前定位SDK为gcj-02坐标系
            reverseGeoParam.requester_type = "2";
            reverseGeoParam.callerId = "map_default";
            reverseGeoParam.lang = "zh-CN"; //国际化语言
            reverseGeoParam.currentAddress = new RpcPoiBaseInfo();
            reverseGeoParam.targetAddress = new RpcPoiBaseInfo();
        }
        // Only the position, accuracy and provider change per call; current and target address are
        // both set to the same point.
        reverseGeoParam.currentAddress.lat = lastKnownLocation.getLatitude();
        reverseGeoParam.currentAddress.lng = lastKnownLocation.getLongitude();
        reverseGeoParam.targetAddress.lat = lastKnownLocation.getLatitude();
        reverseGeoParam.targetAddress.lng = lastKnownLocation.getLongitude();
        reverseGeoParam.userLocAccuracy = String.valueOf(lastKnownLocation.getAccuracy());
        reverseGeoParam.userLocProvider = String.valueOf(lastKnownLocation.getProvider());

        IHttpListener<ReverseGeoResult> reverseGeoResultIHttpListener = new IHttpListener<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                // A null result is handled like a failure, so the running flag is still cleared.
                if (reverseGeoResult == null) {
                    dolog("onSuccess, but reverseGeoResult is null");
                    mHandler.sendEmptyMessage(MyHandler.MSG_FAILURE);
                    return;
                }
                dolog("onSuccess: reverseGeoResult:" + reverseGeoResult);
                final Message m = mHandler.obtainMessage(MyHandler.MSG_SUCCESS);
                // The stored coordinates come from the location that was queried, not from the
                // returned POI, so the next distance check measures from where the query was made.
                m.obj = new AddressWrapper(lastKnownLocation.getLongitude(), lastKnownLocation.getLatitude(), reverseGeoResult);
                mHandler.sendMessage(m);
            }

            @Override
            public void onFail(IOException e) {
                dolog("onFail, e:" + e.getMessage());
                e.printStackTrace();
                mHandler.sendEmptyMessage(MyHandler.MSG_FAILURE);
            }
        };
        mPoiBaseApi.getReversePoiResult(reverseGeoParam, reverseGeoResultIHttpListener);
    }

    /**
     * Returns null when caching is off, when nothing was stored, or when reading throws.
     */
    private ReverseGeoResult loadAddressFromLocal() {
        if (!mSaveToLocal) {
            return null;
        }

        ReverseGeoResult ret = null;
        try {
            ret = PoiStoreWrapper.getInstance(mContext).getJsonObj(PREFS_CACHED_GEOADDRESS, ReverseGeoResult.class);
            dolog("loadAddressFromLocal, ok:" + ret);
        } catch (Exception e) {
            e.printStackTrace();
            dolog("loadAddressFromLocal, e:" + e.getMessage());
        }

        return ret;
    }

    /**
     * Does nothing when caching is off or there is no result; write errors are logged and
     * otherwise ignored.
     */
    private void saveToLocal(ReverseGeoResult addressWrapper) {
        if (!mSaveToLocal) {
            return;
        }

        if (addressWrapper == null) {
            return;
        }

        try {
            PoiStoreWrapper.getInstance(mContext).putJsonObj(PREFS_CACHED_GEOADDRESS, addressWrapper);
            dolog("saveToLocal, ok");
        } catch (Exception e) {
            e.printStackTrace();
            dolog("saveDataToLocal, fail, e:" + e.getMessage());
        }
    }

    private void dolog(String s) {
        LogHelper.forceLogBamai(TAG + s);
        Log.i(TAG, s);
    }
}
