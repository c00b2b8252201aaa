/*
 * Signs the current user out. It sends a server sign-off request, clears local login data,
 * notifies every registered logout listener, and then fetches the login methods now on offer.
 * Nothing happens when no one is logged in. The local cleanup does not depend on the server's
 * answer.
 */
package com.didi.unifylogin.externalfunction;

import android.content.Context;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 登出
 */
public class LoginOutManager {

    /**
     * Uses the default reason "kickOffbyOther" and applies the same checks as the two-argument
     * form.
     */
    public void loginOut(Context context) {
        this.loginOut(context, "kickOffbyOther");
    }

    public void loginOut(Context context, String reason) {
        // Returning early here means no sign-off request is sent, no analytics event fires and no
        // listeners are told anything.
        if (!OneLoginFacade.getStore().isLoginNow()) {
            LoginLog.write("loginOut but cur is not login");
            return;
        }

        // The token must be read before loginOutClean runs below, so the request still carries the
        // ticket of the session being ended.
        SignOffParam param = new SignOffParam(context, LoginScene.SCENE_LOGINOUT.getSceneNum())
                .setTicket(LoginStore.getInstance().getToken())
                .setSignOutReason(reason);
        // Both callbacks only log. A failed or rejected sign-off still leaves the user logged out
        // locally.
        LoginModel.getNet(context).signOff(param, new RpcService.Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                LoginLog.write("loginOut respone " + response.errno);
            }

            @Override
            public void onFailure(IOException e) {
                LoginLog.write("loginOut failure: " + e.getMessage());
            }
        });

        new LoginOmegaUtil("pub_pas_login_log_out_sw").send();
        // Clearing runs before the listeners are called, so any listener that checks the store
        // already sees the logged-out state.
        LoginStore.getInstance().loginOutClean();
        for (LoginListeners.LoginOutListener loginOutListener : ListenerManager.getLoginOutListeners()) {
            loginOutListener.onSuccess();
        }
        LoginLog.writeWithStackTrace("LoginOutManager", "loginOut , reason is : " + reason);

        // 获取可用的登录方式
        getLoginType(context);
    }

    /**
     * Refreshes the list of available login types after logout. The store changes only on a
     * successful response with errno 0.
     */
    private void getLoginType(Context context) {
        LoginTypeParam param = new LoginTypeParam(context);
        LoginModel.getNet(context).getLoginType(param, new RpcService.Callback<LoginTypeResponse>() {
            @Override
            public void onSuccess(LoginTypeResponse response) {
                // A null response is dropped silently, and the previously stored login types stay
                // in place.
                if (response == null) return;
                if (response.errno != 0) {
                    LoginLog.write("LoginOutManager", "loginOut - getLoginType response " + response.errno);
                } else {
                    LoginLog.write("LoginOutManager", "loginOut - getLoginType success " + response.errno);
                    // The type list and its request time are written together, so the store's
                    // timestamp matches the list it describes.
                    LoginStore.getInstance().setAvailableLoginType(response.getLoginTypeList());
                    LoginStore.getInstance().setLoginTypeRequestTime(response.getTime());
                }
            }

            @Override public void onFailure(IOException e) {
                LoginLog.write("LoginOutManager", "loginOut - getLoginType failure " + e.getMessage());
            }
        });
    }
}
