/*
 * Asks the server, once per call, whether upgrade checks are enabled. Package name, version code
 * and os type are sent as query parameters on a shared OkHttp client. The request runs
 * asynchronously. Every outcome, including a bad host, goes through post, which moves to the main
 * thread and calls exactly one callback method. Failures map to the negative constants or to the
 * server's own errno.
 */
package com.didichuxing.upgrade.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.upgrade.bean.CubeResponse;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.ResponseUtils;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didichuxing.upgrade.util.UpLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级开关（cube）的请求：GET {@link UpgradeConfig#host} + {@link #PATH}，应答由
 * {@link ResponseUtils#parseToCubeResponse} 解析；开关打开时 onSuccess 带检查间隔（秒），
 * 其它情况 onFailed。回调在主线程。
 */
public class CubeRequester {

    public static final String PATH = "/api/v2/cube";

    /** 应答无法解析 */
    public static final int ERROR_PARSE = -2;

    /** 网络失败或服务器错误 */
    public static final int ERROR_NETWORK = -1;

    /** 开关关闭 */
    public static final int ERROR_SWITCH_OFF = -3;

    /**
     * Shared with UpgradeRequester, so both requests use one connection pool and dispatcher and
     * both get the 10-second connect and read limits.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Handler on the main looper, created when the class loads, so callbacks run on the main
     * thread whichever thread enqueues them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface CubeCallback {
        /**
         * errorCode is always 0 here; only the success branch posts with ok set.
         */
        void onSuccess(int errorCode, int interval);

        /**
         * Receives ERROR_NETWORK, ERROR_PARSE, ERROR_SWITCH_OFF, or the server's non-zero errno,
         * which may coincide with one of those negative values.
         */
        void onFailed(int errorCode);
    }

    public static void requestCubeToggle(Context context, final CubeCallback callback) {
        HttpUrl base = HttpUrl.parse(UpgradeConfig.host + PATH);
        // HttpUrl.parse returns null for a malformed or non-http(s) URL. This is reported as a
        // network error and nothing is sent.
        if (base == null) {
            UpLogger.e("UpgradeSDK_Cube", "bad host: " + UpgradeConfig.host);
            post(callback, ERROR_NETWORK, 0, false);
            return;
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("app_name", SystemUtil.getPackageName())
                .addQueryParameter("version_code", String.valueOf(SystemUtil.getVersionCode()))
                .addQueryParameter("os_type", "android")
                .build();
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UpLogger.e("UpgradeSDK_Cube", "request failed: " + e);
                post(callback, ERROR_NETWORK, 0, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String text;
                try {
                    // body.string() reads the whole body. A null body counts as empty text, so an
                    // empty 2xx reply still goes on to the parser.
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    // The response is closed on both paths so its connection is released.
                    response.close();
                    UpLogger.e("UpgradeSDK_Cube", "read failed: " + e);
                    post(callback, ERROR_NETWORK, 0, false);
                    return;
                }
                response.close();
                // The status is checked only after the body has been read and the response closed.
                // Any non-2xx code becomes ERROR_NETWORK, whatever the body says.
                if (!response.isSuccessful()) {
                    post(callback, ERROR_NETWORK, 0, false);
                    return;
                }
                CubeResponse cube = ResponseUtils.parseToCubeResponse(text);
                // Checks run in order: unparseable, then server error, then switch off. Example:
                // errno 0 with update false gives ERROR_SWITCH_OFF; errno 0 with update true and
                // interval 3600 gives onSuccess(0, 3600).
                if (cube == null) {
                    post(callback, ERROR_PARSE, 0, false);
                } else if (cube.getErrno() != 0) {
                    post(callback, cube.getErrno(), 0, false);
                } else if (!cube.isUpdate()) {
                    post(callback, ERROR_SWITCH_OFF, 0, false);
                } else {
                    post(callback, 0, cube.getInterval(), true);
                }
            }
        });
    }

    private static void post(final CubeCallback callback, final int code, final int interval, final boolean ok) {
        // Always queued, even when called on the main thread, so the callback never runs inside
        // the caller's stack.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(code, interval);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
