/*
 * Runs a low-frequency network (Wi-Fi) location loop on a caller-supplied Handler and passes
 * filtered results to a NetLocationListener. Each loop pass asks the INLPModel for a fix around
 * the latest location given through setNewestLocation, then reschedules itself. Results return
 * through mNLRListener and are reposted to the work handler, where the best point is checked
 * against a jump-point buffer before it is delivered. Errors with code 0 are counted. On the third
 * one in a row the loop stops, and a single query is tried again ten minutes later. A later
 * success restarts the loop.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.FLPNlpManager;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.LocBufferManager;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;

import java.util.List;

class NLPManager extends FLPNlpManager {

    /**
     * 单例操作
     */
    private volatile static NLPManager mInstance = null;

    /**
     * Double-checked locking on a volatile field, so threads that race on the first call still
     * share one instance.
     */
    public static NLPManager getInstance() {
        if (mInstance == null) {
            synchronized (NLPManager.class) {
                if (mInstance == null) {
                    mInstance = new NLPManager();
                }
            }
        }
        return mInstance;
    }

    private NetLocationListener mNetLocationListener;
    private Location mCurrentLocation = null;
    /**
     * Used only to reject jump points in getCredibleNetLocation, and emptied on stop so a later
     * run starts without old history.
     */
    private final LocBufferManager mVdrBuffer;

    /**
     * 监听 Network 定位结果
     */
    private INLPModel mNLPModel;

    /**
     * WIFI定位频率，默认20秒
     */
    private long mPostQueryInterval = 20 * 1000;

    /**
     * 进行NLP定位循环请求的jobservice
     */
    private volatile Handler mWorkHandler;

    /**
     * 标识低频WiFi定位的轮训器是否已经开始
     */
    private volatile boolean mLocLoopRunning = false;

    /**
     * 标识当前Wi-Fi是否开启
     */
    private volatile boolean mIsRunning = false;

    /**
     * 连续判定用户没有打开wifi的次数
     */
    private int mUserHasNoWifiCount = 0;

    private NLPManager() {
        mVdrBuffer = new LocBufferManager();
    }

    /**
     * 对外设置NLP定位的监听器
     */
    public void setNetLocationListener(NetLocationListener locationListener) {
        mNetLocationListener = locationListener;
    }

    /**
     * 注册FLP给出的最新定位结果
     */
    void setNewestLocation(Location loc) {
        if (loc != null) {
            mCurrentLocation = loc;
        }
    }

    /**
     * 获取当前Wi-Fi定位功能开关
     */
    boolean isRunning() {
        return mIsRunning;
    }

    /**
     * 注册上层可以自定义的WiFi定位频率
     *
     * @param interval 自定义的WiFi定位间隔
     */
    void setPostInterval(long interval) {
        // The loop reads mPostQueryInterval each time it reschedules, so a new value takes effect
        // after the pending pass, not at once.
        if (mPostQueryInterval != interval) {
            StringUtils.toBamai("[FLP.NLP]: setPostInterval " + interval);
            mPostQueryInterval = interval;
        }
    }

    void setWorkHandler(Handler handler) {
        mWorkHandler = handler;
    }

    /**
     * 注册NLP定位Model
     */
    public void setNLPModel(INLPModel nlpModel) {
        mNLPModel = nlpModel;
        if (nlpModel != null) {
            // Every model callback goes through mNLRListener. With a null model, the loop's run()
            // skips its requests.
            mNLPModel.setNLPResultListener(mNLRListener);
        } else {
            StringUtils.force2Bamai("[FLP] --> init error : NLP model is null");
        }
    }

    private void postOneLocationQuery() {
        // Nothing is sent until setNewestLocation has supplied a fix. The outcome arrives later
        // through onNLPResult or onNLPErr.
        if (mCurrentLocation != null) {
            //发起一次定位，在回调onNLPResult后再判断用户是否打开wifi
            mNLPModel.requestNLPAsync(System.currentTimeMillis(), mCurrentLocation);
        }
    }

    /**
     * 当FLPManager启动时，开启wifi定位
     */
    void start() {
        if (mIsRunning) {
            //已经打开WiFi定位，不用再起
            return;
        }
        StringUtils.toBamai("[FLP.NLP]: START !");

        // 一打开定位就判断用户是否打开WiFi
        startNlpLoop();
        mIsRunning = true;
    }

    private Runnable regularNetworkLocLoop;

    private void startNlpLoop() {
        if (mLocLoopRunning) return;
        if (mWorkHandler != null) {
            // A new runnable is made on each start, and stopNlpLoop removes exactly this instance
            // from the handler.
            regularNetworkLocLoop = new RegularNetworkLocationRequest();
            //没开始定位定时循环，先开起
            mWorkHandler.post(regularNetworkLocLoop);
            mLocLoopRunning = true;
            StringUtils.toBamai("[FLP.NLP] --> start request with interval" + mPostQueryInterval);
        }
    }

    private void stopNlpLoop() {
        if (!mLocLoopRunning) return;
        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacks(regularNetworkLocLoop);
        }
        mLocLoopRunning = false;
        StringUtils.toBamai("[FLP.NLP] --> stop request with interval" + mPostQueryInterval);
    }

    /**
     * 当FLPManager停止时，销毁wifi定位
     */
    void stop() {
        if (!mIsRunning) {
            //已经关闭定位
            return;
        }
        mIsRunning = false;
        StringUtils.toBamai("[FLP.NLP]: STOP !");
        // Stopping clears the no-Wi-Fi counter and the jump buffer, ends the loop and drops any
        // pending ten-minute recheck.
        mUserHasNoWifiCount = 0;
        mVdrBuffer.clear();
        stopNlpLoop();
        mWorkHandler.removeCallbacks(judgeIsOpenWifi);
    }


    private class RegularNetworkLocationRequest implements Runnable {

        @Override
        public void run() {
            // When there is no fix or model yet, the request is skipped but the chain still
            // reschedules, so it picks up once a location arrives.
            if (mCurrentLocation != null && mNLPModel != null) {
                mNLPModel.requestNLPAsync(System.currentTimeMillis(), mCurrentLocation);
                StringUtils.force2Bamai(
                        "[FLP.NLP] --> request is post"
                                + mCurrentLocation.getSpeed()
                                + " , " + mCurrentLocation.getLongitude()
                                + " , " + mCurrentLocation.getLatitude());
            }
            // 定位停止师关闭NLP低频定位轮询
            if (mIsRunning && mLocLoopRunning && mWorkHandler != null) {
                mWorkHandler.postDelayed(regularNetworkLocLoop, mPostQueryInterval);
            }
        }
    }

    private void updateNetworkLocation(long ts, List<NetLocation> nlList) {
        // An empty list is ignored, and a point rejected as a jump is dropped without notifying
        // the listener.
        if (nlList.size() > 0) {
            NetLocation nlp = getCredibleNetLocation(nlList);
            if (nlp != null) {
                nlp.setTimeStamp(ts);
                if (mNetLocationListener != null) {
                    mNetLocationListener.onNetLocation(nlp);
                }
            }
        }
    }

    private NLPResultListener mNLRListener = new NLPResultListener() {
        @Override
        public void onNLPResult(final long ts, final List<NetLocation> nlList) {
            // Work moves onto the work handler so the counter and loop flags are changed on the
            // loop's thread. With no handler, the result is lost.
            if (mWorkHandler != null) {
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        StringUtils.toBamai("[FLP.NLP] --> onNLPResult " + ts);
                        //重置连续 wifi 未打开计数器
                        mUserHasNoWifiCount = 0;

                        // 打开WiFi定位定时循环，在此判断以防止多次成功后重复循环
                        if (mIsRunning && !mLocLoopRunning) {
                            // 当有结果回调后，判断循环是否已关闭，若是则再起
                            startNlpLoop();
                        }

                        //wifi成功开启时才会继续传递当前的定位结果给上层
                        if (mIsRunning) {
                            updateNetworkLocation(ts, nlList);
                        }
                    }
                });
            }
        }

        @Override
        public void onNLPErr(int errCode) {
            // Only error code 0 is counted. Trace: the counter goes 0→1 on the first error and 1→2
            // on the second, and the third error, seeing 2, stops the loop. The counter is not
            // reset here, so each further code-0 error takes this branch again.
            if (errCode == 0) {
                if (mUserHasNoWifiCount >= 2) {
                    stopNlpLoop();
                    GPSQualityEstimator.getInstance().clear();

                    //当用户3次拒绝打开wifi后，10分钟会再询问一次是否打开
                    StringUtils.force2Bamai("[FLP.NLP] --> Wifi Not Open " + mUserHasNoWifiCount);
                    if (mWorkHandler != null) {
                        if (mIsRunning && !mLocLoopRunning) {
                            //每隔10分钟询问用户是否打开WiFi
                            mWorkHandler.postDelayed(judgeIsOpenWifi, 10 * 60 * 1000);
                        }
                    }
                } else {
                    mUserHasNoWifiCount++;
                }
            }
        }
    };

    private Runnable judgeIsOpenWifi = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                postOneLocationQuery();
            }
        }
    };

    private NetLocation getCredibleNetLocation(List<NetLocation> nlList) {
        // Picks the highest-confidence candidate, then lets the buffer veto it as a jump point.
        NetLocation nlp = CoordinateUtils.getMaxConfidencePoint(nlList);
        if (mVdrBuffer.isJumpPoint(nlp)) {
            return null;
        } else {
            return nlp;
        }
    }

    public interface NetLocationListener {

        void onNetLocation(NetLocation netLocation);
    }
}
