/*
 * Feeds a fusion location provider with GPS fixes, NMEA sentences, Bluetooth fixes, business state
 * and network location results, and hands its fused fixes to registered listeners. The listener
 * set drives the lifecycle: the first requestListenFLP call runs start, and removing the last
 * listener runs stop. init must supply a Context first, or start returns without doing anything.
 * GPS fixes are converted to GCJ-02 before they are passed on. The provider's network location
 * requests run on a dedicated thread, and their results go back on the main thread through the
 * listener the provider registered.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.telvevan.common.tracesdk.TraceUtils;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.FusionLocationProvider;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.NetLocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.biz.BizManager;
import com.didichuxing.bigdata.dp.locsdk.biz.BizState;
import com.didichuxing.bigdata.dp.locsdk.biz.BizStateListener;
import com.didichuxing.coordinate.transformation.GCJ02Transform;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 1、 提供FLP定位结果
 * 2、 桥接GPS，提供GPS 卫星信息
 * 3、 桥接DIDIN NLP，提供DIDIN网络融合能力，定位精度返回, OS LOC数据透传
 * 4、 扩展 gps to 蓝牙GPS 通知
 */
public class FLPManager implements BizStateListener {


    /**
     * Set by init and read only when start runs; start does nothing while it is null.
     */
    private Context mContext;
    /**
     * Non-null only between start and stop; every callback checks it, so events that arrive after
     * stop are dropped.
     */
    private FusionLocationProvider mFLPProvider;
    /**
     * Registered by the provider through setNLPModel; results and errors of network requests are
     * posted to it on the main thread.
     */
    private FLPNlpManager.NLPResultListener mNLPResultListener;
    private GpsManager mGpsManager;
    /**
     * Latest fused fix, written on the provider callback before listeners are notified and cleared
     * by stop.
     */
    private FLPLocation mFLPLocation;
    /**
     * The value t the provider passed with its latest network request, echoed back with the result
     * so the provider can match them.
     */
    private long mRequestTimeTag;
    private BluetoothTransferManager mBTTransferManager;

    /**
     * 进隧道标记:未知
     */
    public static final int TUNNEL_UNKNOWN = -1;
    /**
     * 进隧道标记:退出
     */
    public static final int TUNNEL_EXIT = 0;
    /**
     * 进隧道标记:准备
     */
    public static final int TUNNEL_READY = 1;
    /**
     * 进隧道标记:进入
     */
    public static final int TUNNEL_IN = 2;

    // 司机业务状态
    public static int mDriverState = -1;
    // 司机的订单号
    public static String mOrderId = "";


    /**
     * Returns null before the first fused fix and after stop.
     */
    public FLPLocation getFLPLocation() {
        return mFLPLocation;
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, which creates
     * the single instance lazily without explicit locking.
     */
    private static class InstanceHolder {
        static final FLPManager sInstance = new FLPManager();
    }

    public static FLPManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private FLPManager() {
    }


    public void init(Context context) {
        mContext = context;
    }

    /**
     * 启动FLP、GPS、蓝牙GPS及业务状态监听
     */
    private void start() {
        if (null == mContext) {
            return;
        }

        // Started before the provider so requestNLPAsync has a running thread to post to; stop
        // stops it again.
        ThreadDispatcher.getFlpRequestDidiNlpThread().start();

        // init flp
        mFLPProvider = FusionLocationProvider.getInstance(mContext.getApplicationContext());
        mFLPProvider.setFLPLogInterface(new IBamaiLogInterface() {
            @Override
            public void log(String bamai) {
                LogHelper.logBamai(bamai);
            }

            @Override
            public void forceLog(String bamai) {
                LogHelper.forceLogBamai(bamai);
            }
        });
        mFLPProvider.setFLPLocationListener(new FLPLocationListener() {

            @Override
            public void onLocationChanged(final FLPLocation location) {
                // The timestamp is adjusted before the fix is stored, so getFLPLocation and the
                // listeners see the same corrected time.
                LocNTPHelper.adjustDIDIFLPTimestamp(location);
                mFLPLocation = location;
                // Listeners are called on the work thread, not on the provider's callback thread.
                ThreadDispatcher.getWorkThread().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListenersLocation(location);
                    }
                });
            }

            // Errors are ignored here, so onLocationErr of FLPListener is never called by this
            // class.
            public void onLocationError(int errCode) {
            }
        });
        mFLPProvider.setNLPModel(new FLPNlpManager.INLPModel() {
            @Override
            public void requestNLPAsync(final long t, final Location location) {

                // requestNetworkLocation returns its response directly, so the whole request runs
                // on the request thread rather than the caller's.
                ThreadDispatcher.getFlpRequestDidiNlpThread().post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestTimeTag = t;
                        requestDIDINLP(location);
                    }
                });
            }

            @Override
            public void setNLPResultListener(FLPNlpManager.NLPResultListener listener) {
                mNLPResultListener = listener;
            }
        });
        // The uid is set before the provider starts.
        mFLPProvider.setUid(TraceUtils.getUid(mContext));
        mFLPProvider.start();

        // init gps
        mGpsManager = GpsManager.getInstance();
        mGpsManager.init(mContext);
        mGpsManager.requestListenGps(mGPSListener);
        mGpsManager.addGpsExtendInfoListener(mGpsExtendInfoListener);

        // init bt gps
        mBTTransferManager = BluetoothTransferManager.getInstance();
        mBTTransferManager.requestListenerLocation(mBluetoothLocListener);

        // init biz
        BizManager.getIntance().registerBizStateListener(this);

    }

    /**
     * Wall-clock time of the current network request, used as the timestamp of every NetLocation
     * it yields.
     */
    private long mLocateTime;

    /**
     * Runs only when valid_flag is wifi or mixed; otherwise it posts onNLPErr(0). A null response
     * or a null location list returns with no callback at all, so the provider then gets neither a
     * result nor an error. A response with three entries yields three NetLocations, all stamped
     * with the same mLocateTime.
     */
    private void requestDIDINLP(final Location location) {
        if (null == location) {
            return;
        }
        DIDINLPRequester requester = new DIDINLPRequester(mContext, 0);
        mLocateTime = System.currentTimeMillis();
        LocationServiceRequest requestData = requester.getRequestData();
        boolean isNetConnected = (requestData.valid_flag == ValidFlagEnum.wifi.ordinal() || requestData.valid_flag == ValidFlagEnum.mixed.ordinal());

        if (!isNetConnected) {
            ThreadDispatcher.getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    if (null != mNLPResultListener) {
                        mNLPResultListener.onNLPErr(0);
                    }
                }
            });

            return;
        }
        final List<NetLocation> retLocations = new ArrayList<NetLocation>();//返回给fusionprovide的结果

        ErrInfo errinfo = new ErrInfo();

        // Attaches the fix the provider sent to the outgoing request.
        requester.appendExtraGPSData(location, 1);

        LocationServiceResponse response = requester.requestNetworkLocation(errinfo);

        if (null != response) {
            List<location_info_t> list = response.locations;
            if (null != list) {
                for (location_info_t locInfo : list) {
                    retLocations.add(fromNLPResponseLoc(locInfo, mLocateTime));
                }
            } else {
                return;
            }
        } else {
            return;
        }

        // The result is delivered on the main thread with the tag of the request that produced
        // it, captured here before a newer request can overwrite mRequestTimeTag.
        final long requestTimeTag = mRequestTimeTag;
        ThreadDispatcher.getMainThread().post(new Runnable() {
            @Override
            public void run() {
                if (null != mNLPResultListener) {
                    mNLPResultListener.onNLPResult(requestTimeTag, retLocations);
                }
            }
        });
    }

    /**
     * Copies accuracy, confidence and the GCJ-02 coordinates; the parameter shadows the field of
     * the same name.
     */
    private NetLocation fromNLPResponseLoc(location_info_t loc, long mLocateTime) {
        NetLocation netLocation = new NetLocation();
        netLocation.setTimeStamp(mLocateTime);
        netLocation.setAccuracy(loc.accuracy);
        netLocation.setConfidence(loc.confidence);
        netLocation.setLat(loc.lat_gcj);
        netLocation.setLon(loc.lon_gcj);

        return netLocation;
    }

    /**
     * 取消提供/解除实时位置
     */
    private void stop() {
        LogHelper.logBamai("FLPManager stop mFLPProvider=" + mFLPProvider + " mGpsManager=" + mGpsManager);
        // Each component below is released only if present and is then nulled, so callbacks that
        // check these fields become no-ops.
        ThreadDispatcher.getFlpRequestDidiNlpThread().stop();

        if (mGpsManager != null) {
            mGpsManager.removeListenGps(mGPSListener);
            mGpsManager.removeGpsExtendInfoListener(mGpsExtendInfoListener);
            mGpsManager = null;
        }

        if (mFLPProvider != null) {
            mFLPProvider.stop();
            mFLPProvider = null;
        }

        if (mBTTransferManager != null) {
            mBTTransferManager.removeListenerLocation(mBluetoothLocListener);
            mBTTransferManager = null;
        }

        BizManager.getIntance().unregisterBizStateListener(this);
        mFLPLocation = null;
    }

    GpsManager.GPSListener mGPSListener = new GpsManager.GPSListener() {
        @Override
        public void onLocationChanged(OSLocationWrapper location) {
            // Fixes are ignored unless the provider is running.
            if (mFLPProvider != null) {
                if (null != mGpsManager) {
                    // GNSS status and its time are pushed before each fix so the provider sees
                    // satellite state alongside it.
                    mFLPProvider.updateGnssStatus(mGpsManager.getSystemGnssStatus(),
                            mGpsManager.getSystemGpsStatusTime());
                }

                String e = "";

                Location androLocation = null;
                // Above API 25 the copy is made directly. On older versions a failure of the copy
                // constructor is caught and its message is logged, and the fix is then dropped.
                if (Build.VERSION.SDK_INT > 25) {
                    androLocation = new Location(location.getLocation());
                } else {
                    try {
                        androLocation = new Location(location.getLocation());
                    } catch (Exception ex) {
                        e = ex.getMessage();
                    }
                }
                if (androLocation != null) {
                    // gps to GCJ02
                    double[] locs = GCJ02Transform.transform(androLocation.getLongitude(),
                            androLocation.getLatitude(), androLocation.getAltitude());
                    androLocation.setLongitude(locs[0]);
                    androLocation.setLatitude(locs[1]);
                } else {
                    LogHelper.forceLogBamai("FLPManager-onLocationChanged-" + ":location=null, SDK_INT:" + Build.VERSION.SDK_INT + ", e:" + e);
                    return;
                }
                mFLPProvider.updateGPS(androLocation);
            }
        }
    };

    GpsManager.GpsExtendInfoListener mGpsExtendInfoListener = new GpsManager.GpsExtendInfoListener() {
        @Override
        public void onGpsStatusListener() {
        }

        @Override
        public void onNmeaInfoListener(String nmeaSource, long clockTime) {
            if (mFLPProvider != null) {
                // Note the argument order: clock time comes first here but second in the callback.
                mFLPProvider.updateNmeaInfo(clockTime, nmeaSource);
            }
        }
    };

    BluetoothTransferManager.BluetoothLocationListener mBluetoothLocListener
            = new BluetoothTransferManager.BluetoothLocationListener() {
        @Override
        public void onLocationChanged(BluetoothLocation location) {
            if (mFLPProvider != null && mBluetoothLocListener != null) {
                Location androLocation = location.toLocation();
                Bundle bundle = new Bundle();
                // Elapsed realtime and source travel as Location extras under these keys, since
                // Location has no fields for them.
                bundle.putLong("didi_bt_loc_elapsed_realtime", location.getLocalElapsedRealtime());
                bundle.putByte("didi_bt_loc_source", location.getSource());
                androLocation.setExtras(bundle);

                mFLPProvider.updateBluetoothLoc(androLocation);
            }
        }
    };

    /**
     * Copy-on-write lets notifyListenersLocation iterate on the work thread while add and remove
     * happen elsewhere, without ConcurrentModificationException.
     */
    CopyOnWriteArraySet<FLPListener> mListeners = new CopyOnWriteArraySet<>();

    public interface FLPListener {
        void onLocationChanged(FLPLocation location);

        void onLocationErr(int errno);
    }

    /**
     * Synchronized together with requestListenFLP so start/stop transitions based on size never
     * interleave. Removing a listener that is not present from an empty set still calls stop.
     */
    synchronized public void removeListenFLP(FLPListener listener) {
        mListeners.remove(listener);
        if (mListeners.size() == 0) {
            stop();
        }
    }

    synchronized public void requestListenFLP(FLPListener listener) {
        // The size is checked before adding, so only the first listener triggers start.
        if (mListeners.size() == 0) {
            start();
        }

        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }

    }

    /**
     * 通知所有监听者
     */
    private void notifyListenersLocation(FLPLocation location) {
        for (FLPListener listener : mListeners) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onBizStateChanged(BizState bizState, final String uid, final String orderId) {
        // The state is written to the static fields on the caller's thread even when it maps to
        // Integer.MIN_VALUE. Locals are captured so the posted task uses this call's values.
        mDriverState = convert2FlpBizState(bizState);
        mOrderId = orderId;
        final int flpBizState = mDriverState;
        ThreadDispatcher.getWorkThread().post(new Runnable() {
            @Override
            public void run() {
                // Forwarded only while the provider runs and the state has a mapped code.
                if (mFLPProvider != null && flpBizState != Integer.MIN_VALUE) {
                    mFLPProvider.onDriverStateChanged(flpBizState, uid, orderId);
                }
            }
        });

    }

    /**
     * Maps seven business states to codes 0 to 6; for example ORDER_ONTRIP gives 4. Any other
     * state yields Integer.MIN_VALUE, which onBizStateChanged does not forward.
     */
    private int convert2FlpBizState(BizState bizState) {
        int flpBizState = Integer.MIN_VALUE;
        switch (bizState) {
            case ORDER_PICKUP:
                flpBizState = 2;
                break;
            case ORDER_WAIT:
                flpBizState = 3;
                break;
            case USER_DRIVER_END_OFF:
                flpBizState = 1;
                break;
            case USER_DRIVER_START_OFF:
                flpBizState = 0;
                break;
            case ORDER_ONTRIP:
                flpBizState = 4;
                break;

            case ORDER_COMPLETE:
                flpBizState = 5;
                break;
            case ORDER_CANCEL:
                flpBizState = 6;
                break;

        }

        return flpBizState;
    }

    public int getTunnelFlag() {
        if (mFLPProvider != null) {
            return mFLPProvider.getTunnelFlag();
        }
        // Returns -1, the same as TUNNEL_UNKNOWN, while the provider is not running.
        return -1;
    }
}
