package com.didi.unifylogin.utils.simplifycode;

import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginLog;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * Passport callback of a screen: handleResponse deals with the errnos it knows and returns
 * whether it did; any other reply, an empty one, or a failed call ends the loading and shows the
 * server's error text (or the network error).
 */
public abstract class LoginServiceCallback<T extends BaseResponse> implements RpcService.Callback<T> {
    private final ILoginBaseFragment baseView;
    /** Whether the loading state ends as soon as the reply arrives. */
    private final boolean hideLoading;

    public LoginServiceCallback(ILoginBaseFragment view) {
        this(view, true);
    }

    public LoginServiceCallback(ILoginBaseFragment view, boolean hideLoading) {
        this.baseView = view;
        this.hideLoading = hideLoading;
    }

    @Override
    public void onSuccess(T response) {
        // The reply is dropped once the screen has no activity, so no views of a closed screen are
        // touched.
        if (baseView == null || baseView.getBaseActivity() == null) {
            return;
        }
        // With hideLoading false, a handled reply leaves the loading for handleResponse to end.
        // The null and unhandled paths below end it anyway.
        if (hideLoading) {
            baseView.hideLoading();
        }
        if (response == null) {
            baseView.hideLoading();
            baseView.showError(R.string.login_unify_net_error);
            return;
        }
        // handleResponse is only ever called with a non-null response.
        if (!handleResponse(response)) {
            LoginLog.write("LoginServiceCallback", "unhandled errno " + response.errno);
            baseView.hideLoading();
            // The server's text comes first. An empty or null error falls back to the network
            // error.
            if (TextUtils.isEmpty(response.error)) {
                baseView.showError(R.string.login_unify_net_error);
            } else {
                baseView.showError(response.error);
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        if (baseView == null || baseView.getBaseActivity() == null) {
            return;
        }
        // A failed call always ends the loading, whatever hideLoading says.
        baseView.hideLoading();
        baseView.showError(R.string.login_unify_net_error);
    }

    /**
     * @return true when the reply was dealt with here
     */
    protected abstract boolean handleResponse(T response);
}
