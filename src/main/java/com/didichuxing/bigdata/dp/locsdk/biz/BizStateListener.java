package com.didichuxing.bigdata.dp.locsdk.biz;

/**
 * Told when the business state changes, with the user id and order id.
 */
public interface BizStateListener {
    /**
     * Called on the thread that set the state, and uid and orderId may be null.
     */
    void onBizStateChanged(BizState bizState, String uid, String orderId);
}
