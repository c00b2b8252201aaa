/*
 * Fetches real-time traffic layer data for the base map view by HTTP POST and hands each response
 * back to the view. doGetDynamicLayer checks login fields, then builds the query on a pool thread
 * through generateParams. That call appends signed login parameters from genNeedLoginParam when
 * needLogin is set. Each successful reply updates cacheDiffTime, and later signatures add it to
 * the local clock.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.text.TextUtils;

import com.didi.hawaii.HwMapGlobal;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.log.HWThreadPool;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.hawaii.utils.EncryptUtil;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawaii.utils.Md5Util;
import com.didi.map.constant.NavUrls;
import com.didichuxing.omega.sdk.Omega;

import java.net.URLEncoder;

/**
 * 实时路况图层网络数据网络拉取
 * 实时路况数据组装特殊参数, 做特殊编码处理
 */
public class HWTrafficMapHandler {
    private final GLBaseMapView baseMapView;
    // 服务端时间与本地时间的差, 用于纠正签名参数中的时间戳
    private volatile long cacheDiffTime = 0;

    public HWTrafficMapHandler(GLBaseMapView baseMapView) {
        this.baseMapView = baseMapView;
    }

    /**
     * 数据实时拉去动态路况数据
     */
    public void doGetDynamicLayer(final boolean needLogin, final String urlParams, final byte[] data) {
        // 需要登陆但登录参数缺失时, 不发请求, 直接回传空数据
        if (needLogin && !checkParams()) {
            // Null data tells the view this urlParams request got no response, so the view is not
            // left waiting on a request that was never sent.
            baseMapView.setDynamicLayerDataWithRes(urlParams, null);
            return;
        }

        HWThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // Params are built inside the task, so the timestamp uses whatever cacheDiffTime
                // holds when the request is actually sent.
                String url = NavUrls.TrafficMapUrl + "?" + generateParams(urlParams, needLogin);
                HWLog.i("doGetDynamicLayer", "url = " + NavUrls.TrafficMapUrl + "?" + urlParams);
                AsyncNetUtils.doPost(url, data, new AsyncNetUtils.Callback() {
                    @Override
                    public void onSuccess(byte[] data) {
                        int size = data == null ? 0 : data.length;

                        // 返回值为服务端时间(秒)
                        long serverTime = baseMapView.setDynamicLayerDataWithRes(urlParams, data);

                        // Example: the view returns server time 1000 and the local clock reads
                        // 998500 ms, which is 998 s, so the offset becomes 2. The next signed
                        // timestamp is then the local seconds plus 2.
                        cacheDiffTime = serverTime - HWSystem.currentTime() / 1000;

                        HWLog.i("doGetDynamicLayer", "size = " + size + ", serverTime = " + serverTime
                                + ", cacheDiffTime = " + cacheDiffTime);
                    }

                    @Override
                    public void onFailed(int error, Exception e) {
                        HWLog.i("HWTrafficMapHandler", "error = " + error + ", e = " + e);
                        // Failure cancels the pending download keyed by the same urlParams and
                        // leaves cacheDiffTime unchanged.
                        baseMapView.cancelDynamicDownloadData(urlParams);
                    }
                }, true);
            }
        });
    }

    private boolean checkParams() {
        // All three values must be non-empty; if any is empty, the request is skipped.
        return !TextUtils.isEmpty(HwMapGlobal.getPhoneNum()) && !TextUtils.isEmpty(HwMapGlobal.getToken()) && !TextUtils.isEmpty(HwMapGlobal.getUid());
    }

    /**
     * 图层组装基础参数
     * app_name需用UTF-8进行编码处理
     */
    private String generateParams(String urlParams, boolean needLogin) {
        String version = HwMapGlobal.getAppVersion();
        String pn;
        try {
            // If encoding fails, app_name is sent as an empty value instead of aborting the
            // request.
            pn = URLEncoder.encode(HWSystem.getPackageName(), "UTF-8");
        } catch (Exception e) {
            pn = "";
            HWLog.i("generateParams", "generate app_name failed");
        }
        // urlParams is appended unencoded, and the login part starts with "&" so it chains onto
        // it.
        String params = "appversion=" + version + "&app_name=" + pn + "&" + urlParams;
        if (needLogin) {
            // 需要登陆的情况下追加登录参数
            params += genNeedLoginParam();
        }
        return params;
    }

    /**
     * 需要登陆的情况下需要组装加密后的手机号码, UTF-8处理过的token
     */
    private String genNeedLoginParam() {
        String phone = HwMapGlobal.getPhoneNum();
        // The encrypted phone is used both as the mid value and inside the signature input.
        String encPhone = EncryptUtil.aesCbcPKCS7PaddingEncrypt(phone, "<PHONE_AES_KEY>");
        String encOid = "";
        String encToken = "";
        String oid = Omega.getOmegaId();
        try {
            // The URL-encoded oid goes into the query, while the raw oid goes into the signature.
            encOid = URLEncoder.encode(oid, "UTF-8");
        } catch (Exception e) {
            HWLog.i("generateParams", "generate oid failed");
            oid = "";
        }
        String token = HwMapGlobal.getToken();
        try {
            encToken = URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            encToken = "";
            token = "";
            HWLog.i("generateParams", "generate token failed");
        }
        String uid = HwMapGlobal.getUid();
        // Local seconds are corrected by the server offset, so the timestamp follows server time
        // after the first successful reply.
        String timeStamp = String.valueOf(HWSystem.currentTime() / 1000 + cacheDiffTime);
        // HmacMD5(mid + oid + token + uid + src + time)
        String sign = encPhone + oid + token + uid + "ddbasemapsdk" + timeStamp;
        String signKey = "<SIGN_HMAC_KEY>";
        sign = Md5Util.getHmacMD5(sign, signKey);
        String urbo = HwMapGlobal.getUrbo();
        // uid and urbo are appended without URL encoding.
        String param = "&mid=" + encPhone
                + "&oid=" + encOid
                + "&token=" + encToken
                + "&uid=" + uid
                + "&src=" + "ddbasemapsdk"
                + "&time=" + timeStamp
                + "&sign=" + sign
                + "&urbo=" + urbo;
        return param;
    }
}
