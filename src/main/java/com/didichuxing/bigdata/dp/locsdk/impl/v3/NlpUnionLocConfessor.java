/*
 * Runs a repeating network location request loop on the shared work thread. start posts a loop
 * task that asks the union manager for an asynchronous location. Each success or failure callback
 * passes the result and an accumulated interval count to the registered listener, then reposts the
 * task after mInterval. onListenerChanged and setForbidNlpUnionLoc decide whether the loop runs,
 * and the business forbid flag overrides a present listener. Interval changes made while the loop
 * runs are applied on the work thread, between loop steps.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.spi.LocBizManager;

public class NlpUnionLocConfessor {

    private static final String TAG = "NetUnion: NlpUnionLocConfessor ";

    private Context mContext;

    DIDINLPUnionManager mDIDINLPUnionManager;

    private volatile long mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    /**
     * Grows by mInterval each cycle and drops back to mInterval once it passes the BATTERY_SAVE
     * value; with an interval of 3000 and a cap of 9000, listeners would see 0, 3000, 6000, 9000,
     * then 3000 again.
     */
    private volatile long mIntervalCount = 0l;

    private NlpUnionLocListener mNlpUnionLocListener;

    private volatile boolean mHasNlpLocListener;//当前是否更新 nlp定位

    /**
     * Last interval requested by onListenerChanged, kept so it can be reapplied when forbidding is
     * lifted.
     */
    private volatile long mListenerInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    public void setNlpUnionLocListener(NlpUnionLocListener listener) {
        mNlpUnionLocListener = listener;
    }

    public void setForbidNlpUnionLoc(boolean forbidNlpUnionLoc) {
        if (forbidNlpUnionLoc) {
            stop();
        } else {
            if (mHasNlpLocListener) {
                start();
                // start has just set isLoopRunning, so this takes setInterval's posted path.
                if (mListenerInterval != getInterval()) {
                    setInterval(mListenerInterval);
                }
            }
        }
    }

    protected NlpUnionLocConfessor(Context context) {
        mContext = context;
        mDIDINLPUnionManager = new DIDINLPUnionManager(mContext);
        LogHelper.forceLogBamai(TAG + "init");
    }

    /**
     * Stores the listener state before deciding, so a later setForbidNlpUnionLoc(false) can
     * restart with it. The interval is applied after start or stop so it takes the path that
     * matches the new running state.
     */
    protected synchronized void onListenerChanged(long interval, boolean hasNlpLocListener) {
        LogHelper.logBamai(TAG + "onListenerChanged:" + interval + ", " + hasNlpLocListener);
        mHasNlpLocListener = hasNlpLocListener;
        mListenerInterval = interval;

        if (LocBizManager.getInstance().isForbidNlpUnionLoc()) {
            stop();
        } else {
            if (hasNlpLocListener) {
                start();
            } else {
                stop();
            }
        }

        if (interval != getInterval()) {
            setInterval(interval);
        }
    }


    public void start() {

        // When the work thread is not alive, isLoopRunning stays false, so a later call can try
        // again.
        if (isLoopRunning) {
            return;
        }

        if (!ThreadDispatcher.getWorkThread().isAlive()) {
            return;
        }

        LogHelper.logBamai(TAG + "start");

        mDIDINLPUnionManager.start();

        mNlpUnionLocLoop = new RetriveNlpUnionLocLoopTask();
        ThreadDispatcher.getWorkThread().post(mNlpUnionLocLoop);
        isLoopRunning = true;
    }

    /**
     * A request already in flight still calls back, but nextTask then returns because
     * isLoopRunning is false, so the loop is not reposted.
     */
    public void stop() {
        if (!isLoopRunning) {
            return;
        }

        LogHelper.logBamai(TAG + "stop");

        mDIDINLPUnionManager.stop();

        if (mNlpUnionLocLoop != null) {
            ThreadDispatcher.getWorkThread().removeCallbacks(mNlpUnionLocLoop);
            mNlpUnionLocLoop = null;
        }

        // Resets the interval to NORMAL, so the next start begins from the default unless
        // onListenerChanged or setForbidNlpUnionLoc supplies the listener's value.
        mIntervalCount = 0l;
        mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

        isLoopRunning = false;
    }

    private Runnable mNlpUnionLocLoop;
    private volatile boolean isLoopRunning = false;

    private long getInterval() {
        return mInterval;
    }

    /**
     * While running, the change is posted so it cannot interleave with a loop step. The inner
     * check drops it if stop ran first. Only this path also updates Config.sLocListenMinInterval.
     */
    private void setInterval(final long intervalMillis) {
        LogHelper.logBamai(TAG + " setInterval:" + intervalMillis);

        if (isLoopRunning) {
            if (ThreadDispatcher.getWorkThread().isAlive())
                ThreadDispatcher.getWorkThread().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoopRunning)
                            return;
                        mIntervalCount = 0l;
                        mInterval = intervalMillis;
                        Config.sLocListenMinInterval = intervalMillis;
                    }
                });
        } else {
            mIntervalCount = 0l;
            mInterval = intervalMillis;
        }
    }


    /**
     * Issues one asynchronous request per cycle and schedules nothing itself; the callback's
     * nextTask posts the next run, so one request is outstanding at a time.
     */
    private class RetriveNlpUnionLocLoopTask implements Runnable {

        @Override
        public void run() {
            if (!isLoopRunning) {
                return;
            }

            if (mIntervalCount > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                mIntervalCount = mInterval;
            }

            mDIDINLPUnionManager.didiNetworkLocateAsyn(new RetrieveNlpUnionLocationCallbackImpl());
        }
    }


    /**
     * Success and failure both report the count for the current cycle and then advance it, so the
     * listener's count moves on even when requests fail.
     */
    private class RetrieveNlpUnionLocationCallbackImpl implements DIDINLPUnionManager.DIDINLPLocationCallback {

        @Override
        public void onDIDINLPLocationSucc(DIDILocation location) {
            LogHelper.logBamai(TAG + "onDIDINLPLocationSucc:" + location);
            if (mNlpUnionLocListener != null) {
                mNlpUnionLocListener.onLocationUpdate(location, mIntervalCount);
            }

            nextTask();
        }

        @Override
        public void onDIDINLPLocationFail(ErrInfo errInfo) {
            LogHelper.logBamai(TAG + "onDIDINLPLocationFail:" + errInfo);

            if (mNlpUnionLocListener != null) {
                mNlpUnionLocListener.onLocationErr(errInfo, mIntervalCount);
            }

            nextTask();
        }

        private void nextTask() {
            if (!isLoopRunning)
                return;

            mIntervalCount = mIntervalCount + mInterval;

            if (mIntervalCount > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                mIntervalCount = mInterval;
            }

            // Reposts the same task instance, which stop needs in order to remove the pending run.
            ThreadDispatcher.getWorkThread().postDelayed(mNlpUnionLocLoop, mInterval);
        }

    }


    /**
     * Prefers the manager's GPS location, falls back to its system network location, and returns
     * null when neither is available.
     */
    public DIDILocation getGpsOrSysNlpLoc() {
        DIDINLPUnionManager manager = mDIDINLPUnionManager;
        if (null == manager) {
            return null;
        }
        DIDILocation gpsLoc = manager.getGpsLoc();
        if (null != gpsLoc) {
            return gpsLoc;
        }
        DIDILocation osNlpLoc = manager.getOsNlpLoc();
        if (null != osNlpLoc) {
            return osNlpLoc;
        }
        return null;
    }
}
