/*
 * Sends each passport call over OkHttp. Each interface method fixes a path name and a reply class;
 * post serializes the param to JSON with Gson, posts it asynchronously to that path under the base
 * url, which is looked up on every call, and parses the reply into the class. Results and failures
 * alike reach the callback on the main thread through one Handler, so callers may update views
 * there. A non-2xx status, a missing body, unparsable JSON or a transport error each end in
 * onFailure with an IOException. A single shared instance holds the client, the Gson and the
 * handler.
 */
package com.didi.unifylogin.base.net;

import android.os.Handler;
import android.os.Looper;

import com.didi.unifylogin.base.api.BaseListenerContainer;
import com.didi.unifylogin.base.api.ILoginNetBiz;
import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.GateKeeperParam;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.GetVerifyTypesParam;
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.request.SetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyPersonInfoParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.net.pojo.response.GetVerifyTypesResponse;
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyPersonInfoResponse;
import com.didi.unifylogin.utils.LoginLog;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The passport client: each call posts its parameter as JSON to the base url of the environment
 * chosen at init, plus the call's name, and hands the parsed reply to its callback on the main
 * thread. A transport error or an unreadable reply goes to onFailure.
 */
public class LoginNet implements ILoginNetBiz {
    private static final String TAG = "LoginNet";
    /**
     * Every request body goes out with this UTF-8 JSON content type.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static LoginNet instance;

    /**
     * Connect and read each give up after 15 seconds; a timeout reaches onFailure as the
     * IOException OkHttp raises.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so each callback runs on the UI thread whichever OkHttp worker
     * thread finished the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so threads calling at the same moment still share one instance; the first call
     * creates it.
     */
    public static synchronized LoginNet getInstance() {
        if (instance == null) {
            instance = new LoginNet();
        }
        return instance;
    }

    /**
     * Read on each request, so a new mode listener or a changed environment base url takes effect
     * on the next call. A missing listener or a null mode falls back to RELEASE. Package-visible
     * because LoginNetInterceptor tests request urls against the same prefix.
     */
    static String getBaseUrl() {
        LoginNetModeListener modeListener = BaseListenerContainer.getNetModeListener();
        LoginEnvironment env = modeListener == null ? null : modeListener.getDevMode();
        return (env == null ? LoginEnvironment.RELEASE : env).getBaseUrl();
    }

    private <T> void post(final String path, Object param, final Class<T> type, final RpcService.Callback<T> callback) {
        String base = getBaseUrl();
        // Joins base and path with one slash whether or not the base ends in one: a base of h/ or
        // of h, plus gatekeeper, both give h/gatekeeper.
        String url = base.endsWith("/") ? base + path : base + "/" + path;
        // Gson leaves out transient fields, so BaseParam's Context never enters the body, and with
        // default settings it also drops fields that are still null.
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(gson.toJson(param), JSON))
                .build();
        LoginLog.write(TAG, "request " + path);
        // enqueue returns at once; one of the two methods below runs later on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(path, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return and
                // any exception.
                try (ResponseBody body = response.body()) {
                    // A status outside 2xx, e.g. 503, is reported as the IOException "http 503"
                    // without the body being read.
                    if (!response.isSuccessful() || body == null) {
                        fail(path, callback, new IOException("http " + response.code()));
                        return;
                    }
                    // Parsing runs here, off the main thread; a malformed reply throws and is
                    // caught below, so only a parsed result is posted.
                    final T result = gson.fromJson(body.string(), type);
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Other exceptions, such as Gson parse errors, are wrapped, so onFailure
                    // always receives an IOException.
                    fail(path, callback, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }

    /**
     * Logs the path and the message, then posts onFailure to the main thread; with a null callback
     * only the log line remains.
     */
    private <T> void fail(String path, final RpcService.Callback<T> callback, final IOException e) {
        LoginLog.write(TAG, path + " failure: " + e.getMessage());
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * This method and the ones below only choose the path name and the reply class; all sending,
     * parsing and thread switching happens in post.
     */
    @Override
    public void gatekeeper(GateKeeperParam param, RpcService.Callback<GateKeeperResponse> callback) {
        post("gatekeeper", param, GateKeeperResponse.class, callback);
    }

    @Override
    public void signInByCode(SignInByCodeParam param, RpcService.Callback<SignInByCodeResponse> callback) {
        post("signInByCode", param, SignInByCodeResponse.class, callback);
    }

    @Override
    public void signInByFace(SignInByFaceParam param, RpcService.Callback<SignInByFaceResponse> callback) {
        post("signInByFace", param, SignInByFaceResponse.class, callback);
    }

    @Override
    public void forgetPassword(ForgetPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse> callback) {
        post("forgetPassword", param, BaseLoginSuccessResponse.class, callback);
    }

    @Override
    public void setCell(SetCellParam param, RpcService.Callback<SetCellResponse> callback) {
        post("setCell", param, SetCellResponse.class, callback);
    }

    @Override
    public void checkUserIdentity(CheckIdentityParam param, RpcService.Callback<BaseResponse> callback) {
        post("checkUserIdentity", param, BaseResponse.class, callback);
    }

    @Override
    public void getIdentity(GetIdentityParam param, RpcService.Callback<BaseResponse> callback) {
        post("getIdentity", param, BaseResponse.class, callback);
    }

    @Override
    public void getVerifyTypes(GetVerifyTypesParam param, RpcService.Callback<GetVerifyTypesResponse> callback) {
        post("getVerifyTypes", param, GetVerifyTypesResponse.class, callback);
    }

    @Override
    public void verifyCode(VerifyCodeParam param, RpcService.Callback<VerifyCodeResponse> callback) {
        post("verifyCode", param, VerifyCodeResponse.class, callback);
    }

    @Override
    public void verifyPersonInfo(VerifyPersonInfoParam param, RpcService.Callback<VerifyPersonInfoResponse> callback) {
        post("verifyPersonInfo", param, VerifyPersonInfoResponse.class, callback);
    }

    @Override
    public void resetEmail(ResetEmailParam param, RpcService.Callback<SetEmailResponse> callback) {
        post("resetEmail", param, SetEmailResponse.class, callback);
    }

    @Override
    public void setEmail(SetEmailParam param, RpcService.Callback<SetEmailResponse> callback) {
        post("setEmail", param, SetEmailResponse.class, callback);
    }

    @Override
    public void confirmQRCodeLogin(ConfirmQRParam param, RpcService.Callback<BaseResponse> callback) {
        post("confirmQRCodeLogin", param, BaseResponse.class, callback);
    }

    @Override
    public void signOff(SignOffParam param, RpcService.Callback<BaseResponse> callback) {
        post("signOff", param, BaseResponse.class, callback);
    }

    @Override
    public void getLoginType(LoginTypeParam param, RpcService.Callback<LoginTypeResponse> callback) {
        post("getLoginType", param, LoginTypeResponse.class, callback);
    }
}
