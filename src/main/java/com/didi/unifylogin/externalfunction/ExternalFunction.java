/*
 * Asks for business login status only while a user is logged in; the full navigation list request
 * runs on every call, logged in or not.
 */
package com.didi.unifylogin.externalfunction;

import android.content.Context;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.utils.LoginLog;

/**
 *
 * 用于调用 onelogin 之外的接口等等
 * 注意添加逻辑的时候，需要判断登陆状态，避免未登陆情况下调接口
 */
public class ExternalFunction implements IExternalFunction {

    @Override public void requestBizStatus(Context context) {
        LoginLog.write("requestBizStatus");
        if (OneLoginFacade.getStore().isLoginNow()) {
            LoginLog.write("requestBizStatus all status");
            BizLoginStatusManager.requestBizStatus(context);
        }
        BizLoginStatusManager.requestAllNavList(context);
    }
}
