/*
 * Static entry point of the message center. init stores the application context, then sets up
 * utilities, push configuration, push, the message-gate push manager and the puller, in that
 * order. create and release add and remove a target's subscriptions through the SubscribeCenter
 * singleton. After login, notifyLoginSuccess binds the account to push and pulls stored messages.
 */
package com.didi.sdk.messagecenter;

import android.content.Context;

import com.didi.sdk.messagecenter.interfaces.ISubscribe;
import com.didi.sdk.messagecenter.manager.MsgGatePushManager;
import com.didi.sdk.messagecenter.pull.MessagePuller;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.util.SystemUtil;

public class MessageCenter {

    private static Context sContext;

    public static ISubscribe.ISubscribeWrapper create(Object target) {
        return SubscribeCenter.getInstance().bind(target);
    }

    public static void release(Object target) {
        SubscribeCenter.getInstance().release(target);
    }

    public static void init(Context context) {
        // Keeping the application context rather than the passed one stops this static field from
        // holding a shorter-lived context such as an Activity.
        sContext = context.getApplicationContext();
        SystemUtil.init(context);
        DPushManager.getInstance().initPushConfig(context);
        DPushManager.getInstance().initPush(context);
        MsgGatePushManager.getInstance().init();
        MessagePuller.getInstance().init(context);
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static Context context() {
        return sContext;
    }

    //主动接受平台推送
    public static void startPush() {
        DPushManager.getInstance().startPush();
    }

    //主动拒绝平台推送
    public static void stopPush() {
        DPushManager.getInstance().stopPush();
    }

    //登录成功需要调的方法
    public static void notifyLoginSuccess(Context context) {
        //外部push绑定uid
        DPushManager.getInstance().connectAccount(context);
        //拉取服务器消息
        MessagePuller.getInstance().pull();
    }
}
