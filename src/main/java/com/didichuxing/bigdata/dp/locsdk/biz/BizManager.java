/*
 * Holds the business state last reported by the host, with its user and order ids, and forwards
 * each report to the registered listeners on the calling thread. Listeners live in a copy-on-write
 * set. Adding one twice therefore has no effect, and a listener may unregister itself during its
 * callback without disturbing the loop in progress.
 */
package com.didichuxing.bigdata.dp.locsdk.biz;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Where the host reports its business state; the listeners (the fused provider) are told.
 */
public class BizManager {
    private static final BizManager sInstance = new BizManager();

    private final CopyOnWriteArraySet<BizStateListener> mListeners = new CopyOnWriteArraySet<>();
    private volatile BizState mBizState;
    private volatile String mUid = "";
    private volatile String mOrderId = "";

    public static BizManager getIntance() {
        return sInstance;
    }

    public void registerBizStateListener(BizStateListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void unregisterBizStateListener(BizStateListener listener) {
        mListeners.remove(listener);
    }

    public void setBizState(BizState bizState, String uid, String orderId) {
        mBizState = bizState;
        mUid = uid;
        mOrderId = orderId;
        for (BizStateListener listener : mListeners) {
            listener.onBizStateChanged(bizState, uid, orderId);
        }
    }

    public BizState getBizState() {
        return mBizState;
    }
}
