/*
 * Singleton that keeps an application context after init and counts pull calls, logging the
 * running count; pull fetches nothing.
 */
package com.didi.sdk.messagecenter.pull;

import android.content.Context;
import android.util.Log;

/**
 * 离线消息的拉取。没有配置拉取的服务，pull 只记下被调用过。
 */
public final class MessagePuller {

    private static final MessagePuller INSTANCE = new MessagePuller();

    private Context mContext;

    private int mPullCount;

    private MessagePuller() {
    }

    public static MessagePuller getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Needs a non-null context; the application context is kept, not the caller's.
        mContext = context.getApplicationContext();
    }

    public void pull() {
        mPullCount++;
        // Notes "before init" when pull runs before init has set a context.
        Log.d("MessagePuller", "pull " + mPullCount + (mContext == null ? " before init" : ""));
    }
}
