package com.didi.unifylogin.base.net;

import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

/**
 * The login module's interceptor on every HTTP RPC client of the app: a request to the passport
 * carries the session ticket while a user is logged in; any other request passes unchanged.
 */
public class LoginNetInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String url = request.getUrl();
        String token = LoginStore.getInstance().getToken();
        // The prefix match uses the current base url, so after a base url or mode change only the
        // new host gets the ticket, and only while isLoginNow is true.
        if (url != null && url.startsWith(LoginNet.getBaseUrl()) && LoginStore.getInstance().isLoginNow()) {
            request = request.newBuilder().setHeader("ticket", token).build();
        }
        return chain.proceed(request);
    }
}
