/*
 * Fetches upgrade information for one caller. The constructor fixes the query parameters and the
 * callback, and each requestUpgradeInfo call sends one asynchronous GET on CubeRequester's shared
 * client. The reply body is read and the connection closed; then the status, the parse result and
 * errNum are checked in that order. Before success is posted, a needed upgrade gets oldApk from
 * FileProvider.exist, keyed by the apk MD5. Success and every failure are posted to the main
 * thread.
 */
package com.didichuxing.upgrade.request;

import android.os.Handler;
import android.os.Looper;

import com.didichuxing.download.engine.load.FileProvider;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.ResponseUtils;
import com.didichuxing.upgrade.util.UpLogger;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 升级信息的请求：GET {@link UpgradeConfig#host} + {@link #PATH}，参数为查询参数，应答由
 * {@link ResponseUtils#parseToUpdateResponse} 解析。已下载过且 MD5 相符的安装包记在 oldApk。
 * 回调在主线程。
 */
public class UpgradeRequester {

    public static final String PATH = "/api/v2/upgrade";

    /** 网络失败或服务器错误 */
    public static final int ERROR_NETWORK = -1;

    /** 应答无法解析 */
    public static final int ERROR_PARSE = -2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * May be null, in which case no query parameters are added. addQueryParameter URL-encodes
     * names and values.
     */
    private final Map<String, String> mParams;

    /**
     * Receives the outcome on the main thread.
     */
    private final RequestCallback mCallback;

    public interface RequestCallback {
        void requestSucceed(UpdateResponse response);

        /**
         * errorCode is ERROR_NETWORK, ERROR_PARSE, or the server's non-zero errNum.
         */
        void requestFailed(int errorCode);
    }

    public UpgradeRequester(Map<String, String> params, RequestCallback callback) {
        mParams = params;
        mCallback = callback;
    }

    public void requestUpgradeInfo() {
        HttpUrl base = HttpUrl.parse(UpgradeConfig.host + PATH);
        // A malformed host fails as a network error before any request is made.
        if (base == null) {
            UpLogger.e("UpgradeSDK_Request", "bad host: " + UpgradeConfig.host);
            failed(ERROR_NETWORK);
            return;
        }
        HttpUrl.Builder url = base.newBuilder();
        if (mParams != null) {
            // The map's iteration order sets the order of parameters in the URL.
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        CubeRequester.CLIENT.newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UpLogger.e("UpgradeSDK_Request", "request failed: " + e);
                failed(ERROR_NETWORK);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                String text;
                try {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    UpLogger.e("UpgradeSDK_Request", "read failed: " + e);
                    response.close();
                    failed(ERROR_NETWORK);
                    return;
                }
                response.close();
                // The status is checked only after the body is read and closed; any non-2xx code
                // becomes ERROR_NETWORK.
                if (!response.isSuccessful()) {
                    failed(ERROR_NETWORK);
                    return;
                }
                final UpdateResponse update = ResponseUtils.parseToUpdateResponse(text);
                if (update == null) {
                    failed(ERROR_PARSE);
                    return;
                }
                // A parsed reply with non-zero errNum is a failure, and errNum is forwarded as the
                // code; for example, 1001 arrives as requestFailed(1001).
                if (update.errNum != 0) {
                    failed(update.errNum);
                    return;
                }
                // The lookup runs on OkHttp's callback thread, before the result is posted, and
                // only when an update is needed.
                if (update.needUpdate) {
                    update.oldApk = FileProvider.getInstance().exist(update.apkMD5);
                }
                // Posted rather than called directly, so requestSucceed runs on the main thread
                // after oldApk is set.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.requestSucceed(update);
                    }
                });
            }
        });
    }

    private void failed(final int code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mCallback.requestFailed(code);
            }
        });
    }
}
