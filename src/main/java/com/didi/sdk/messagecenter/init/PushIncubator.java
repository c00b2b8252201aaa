/*
 * Incubation step that has the DPushManager singleton set up its push configuration with the given
 * context.
 */
package com.didi.sdk.messagecenter.init;

import android.content.Context;

import com.didi.sdk.data.Incubator;
import com.didi.sdk.push.manager.DPushManager;

/**
 * 推送的孵化器：准备推送配置。
 */
public class PushIncubator implements Incubator {

    @Override
    public void incubate(Context context) {
        DPushManager.getInstance().initPushConfig(context);
    }
}
