/*
 * Implements the facade by creating one instance of each sub-API with the facade and returning
 * those same instances on every get call. init opens the login store for the app id and stores the
 * app's listeners in the static containers. The sub-API objects exist before init runs.
 */
package com.didi.unifylogin.api;

import android.content.Context;

import com.didi.unifylogin.base.api.BaseListenerContainer;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;

public class LoginFacadeApi implements ILoginFacade {
    private final ILoginStoreApi storeApi = new LoginStoreApi();
    private final ILoginActionApi actionApi = new LoginActionApi();
    private final ILoginFunctionApi functionApi = new LoginFunctionApi();
    private final ILoginConfigApi configApi = new LoginConfigApi();

    /**
     * Opens the store for the app id and keeps the app's listeners.
     */
    @Override
    public void init(Context context, LoginInitParam param) {
        // param is dereferenced here, so init needs a non-null LoginInitParam.
        LoginStore.getInstance().init(context, param.appId);
        // Each setter assigns directly, so a listener left null in the param clears one stored by
        // an earlier init; the network-parameter listener is not touched.
        BaseListenerContainer.setNetModeListener(param.netModeListener);
        BaseListenerContainer.setLogListener(param.logListener);
        ListenerManager.setWebViewListener(param.webViewListener);
    }

    @Override
    public ILoginStoreApi getStore() {
        return storeApi;
    }

    @Override
    public ILoginActionApi getAction() {
        return actionApi;
    }

    @Override
    public ILoginFunctionApi getFunction() {
        return functionApi;
    }

    @Override
    public ILoginConfigApi getConfigApi() {
        return configApi;
    }
}
