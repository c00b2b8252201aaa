/*
 * Process-wide static settings for the upgrade flow, plus the callback that supplies notification
 * content. Fields left unset keep Java defaults, so the width rate is 0.0, the progress flag is
 * false and the object fields are null.
 */
package com.didichuxing.upgrade.sdk;

import com.didichuxing.upgrade.view.IUpgradeDialog;

import java.util.Map;

public class UpgradeConfig {
    //渠道
    public static String channel = "";
    //地址
    public static String host = "";
    //重试次数
    public static int RETRY_TIMES = 2;
    //自定义dialog
    public static IUpgradeDialog iUpgradeDialog;
    //自定义参数
    public static Map<String, String> customParam;
    //通知参数回调
    public static IGetNotifyParams iGetNotifyParams;

    //默认dialog宽度比率
    public static double defaultDialogWidthRate;
    //是否在升级弹窗显示进度条
    public static boolean isShowUpgradeDialogBarProgress;

    /**
     * Implemented by the caller to provide, on demand, the notification ticker, title, text and
     * small icon resource id.
     */
    public interface IGetNotifyParams {
        /**
         * 获得通知的ticker
         * @return
         */
        String getNotifyTicker();

        /**
         * 获得通知栏标题
         * @return
         */
        String getNotifyTitle();
        /**
         * 获得通知栏提示信息
         * @return
         */
        String getNotifyText();

        /**
         * 获取通知小图标
         * @return
         */
        int  getIconId();


    }
}
