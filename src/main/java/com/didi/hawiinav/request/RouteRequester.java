/*
 * Runs one route request and resends it until a response carries routes, the code is not
 * retryable, the request is cancelled or attempts run out. Subclasses supply the lifecycle hooks
 * and the retryable-error test, and may replace the delay schedule. The constructor picks the URL
 * and fills the shared RequestConfig, and execute posts onStart, builds the request once and posts
 * sendRequest. Each response is parsed into NavRoute wrappers and handed to onStop on the main
 * thread, and a delayed retry follows when needed. A single cancelled flag ends the loop.
 */
package com.didi.hawiinav.request;

import android.os.Handler;
import android.os.Looper;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawiinav.common.utils.AppLogUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.hawiinav.core.model.car.CarModelConfig;
import com.didi.hawiinav.outer.navigation.NavDriverInfo;
import com.didi.hawiinav.outer.navigation.NavRoute;
import com.didi.hawiinav.route.data.PassPoint;
import com.didi.hawiinav.route.data.Poi;
import com.didi.hawiinav.route.data.Route;
import com.didi.hawiinav.v2.request.params.DriverParams;
import com.didi.hawiinav.v2.request.params.NaviPoi;
import com.didi.hawiinav.v2.request.params.RequestConfig;
import com.didi.map.MapApolloHawaii;
import com.didi.map.alpha.adapt.MapUtil;
import com.didi.map.common.utils.MapSerializeUtil;
import com.didi.map.common.utils.NetSeqUtils;
import com.didi.map.constant.NavUrls;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationGlobal;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 具有如下特点：
 * 可配置的、抽象的阶段钩子
 * 可配置的响应成功、失败判定钩子
 * 内置原生post请求的处理逻辑
 * 内置了完备的重试功能
 */
public abstract class RouteRequester {
    /**
     * Bound to the main looper, so every lifecycle hook, retry and sendRequest call runs on the
     * main thread; subclasses post their timers here too, and cancel clears them.
     */
    protected Handler handler;
    /**
     * Raised before each resend; 0 means the first attempt is in flight.
     */
    protected int retryCount = 0; // 重试次数
    protected int requestType;
    /**
     * Chosen in the constructor and can be replaced in sendRequest; a replacement stays in place
     * for later retries.
     */
    private String url;
    private NaviRequestBuilder requestBuilder;
    protected RequestConfig naviParams;
    /**
     * Set by cancel or by a final decision not to retry; once it is true, responses are dropped
     * and cancel does nothing.
     */
    private boolean cancelled = false;
    protected DriverParams driverParams;
    private long requestStartTime = 0;

    protected INaviWrapper.OnNavigationRequestStateListener requestStateListener = null;

    public RouteRequester(DriverParams driverParams, RequestConfig naviParams) {
        this.handler = new Handler(Looper.getMainLooper());
        this.driverParams = driverParams;
        this.naviParams = naviParams;
        // url
        if (driverParams.getSource() == 10000) {
            // Source 10000 gets its own URL, and sources 9000 to 9998 use the self-drive URL for
            // 9006 and otherwise the hot-map URL when its flag is on; every other source,
            // including 9999, uses the self-drive URL.
            this.url = NavUrls.DiDiDolphinUrl;
        } else if (driverParams.getSource() >= 9000 && driverParams.getSource() < 9999) {
            if (driverParams.getSource() == 9006) {
                this.url = NavUrls.DidiSelfDriveUrl;
            } else {
                if (ApolloHawaii.selfDriveingDiDiRouteURLEnable()) {
                    this.url = NavUrls.DidiSelfDriveForHotMapUrl;
                } else {
                    this.url = NavUrls.DidiSelfDriveUrl;
                }
            }
        } else {
            this.url = NavUrls.DidiSelfDriveUrl;

        }
        // 通用参数
        NavigationGlobal.setTraceId();
        this.naviParams.setDriverId(NavDriverInfo.getDriverId());
        this.naviParams.setReqTime(HWSystem.currentTime());
        // Seconds are the millisecond time divided by 1000, so 12345678 ms becomes 12345.
        this.naviParams.setReqTimeSeconds((int) (this.naviParams.getReqTime() / 1000));
        this.naviParams.setVersion("6");
        this.naviParams.setDdfp(MapUtil.getDDFP());
        // Reads back the trace id that was refreshed at the start of this block, so the value
        // belongs to this request.
        this.naviParams.setTraceId(NavigationGlobal.getTraceId());
        this.naviParams.setPlatformType(1);
        this.naviParams.setVecEnlarge(ApolloHawaii.useVecEnlarge ? 1 : 0);
        this.naviParams.setDiaVersion(ApolloHawaii.getDIAVersion());
        this.naviParams.setFbRoadName(MapApolloHawaii.isOpenFbRoadName() ? 1 : 0);
        this.naviParams.setFishBoneData(ApolloHawaii.isUseFishBoneData() ? 1 : 0);
        this.naviParams.setMultiRoute(ApolloHawaii.isUseMultiRoute() ? 1 : 0);
        this.naviParams.setSceneType(4);
        this.naviParams.setNgVersion(CarModelConfig.ngVersion);
        this.naviParams.setMapType(1);
        this.naviParams.setNeedMission(ApolloHawaii.isNeedMission);
        this.naviParams.setOmegaId(HWSystem.getOmegaId());
        this.naviParams.setNeedRawRoute(true);
        // Recent GPS fixes from the location helper, requested with a count of 20, are converted
        // one by one and attached to the request.
        List<DIDILocation> recentGPSLocations = DIDILocBusinessHelper.getInstance().getRecentGPSLocations(20);
        List<NavigationGpsDescriptor> recentGpsList = new ArrayList<>();
        for (DIDILocation recentGPSLocation : recentGPSLocations) {
            NavigationGpsDescriptor navigationGpsDescriptor = HawaiiMapUtils.fromLocation(recentGPSLocation);
            recentGpsList.add(navigationGpsDescriptor);
        }
        this.naviParams.setRecentGpsList(recentGpsList);
    }

    /**
     * onStart is posted before sendRequest on the same handler, so the hook runs first; the
     * builder is created here on the caller's thread and reused by every retry.
     */
    public void execute() {
        // 请求前
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
        // 请求参数构建
        requestBuilder = new NaviRequestBuilder(driverParams, naviParams);
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendRequest();
            }
        });
    }

    /**
     * Only the first call has an effect: it drops every pending runnable on the handler, including
     * queued sends, retries and subclass timers, then posts onStop with code 90000 and no routes.
     * A request that already ended without a retry has cancelled set, so calling cancel afterwards
     * adds no second onStop.
     */
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onStop(new RouteRequestResult(null, String.valueOf(90000), ""));
                }
            });
        }
    }

    public boolean isRetry() {
        return retryCount > 0;
    }

    public void setRequestStateListener(INaviWrapper.OnNavigationRequestStateListener requestStateListener) {
        this.requestStateListener = requestStateListener;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    protected boolean hasListener() {
        return requestStateListener != null;
    }

    /**
     * A new sequence number and session id are set on each attempt before the body bytes are
     * built.
     */
    private void sendRequest() {
        // 构建请求参数
        naviParams.setSeq(NetSeqUtils.getSeqNumber());
        naviParams.setSessionId(NetSeqUtils.getSessionId());
        Map<String, String> headers = new HashMap<>();
        // Retries add a retry header with value 1; the first attempt sends no extra header.
        if (isRetry()) {
            headers.put("DidiMap-Retry", String.valueOf(1));
        }
        requestStartTime = HWSystem.currentTime();
        if (this.naviParams.getEventType() == 0) {
            HWLog.i("req", "NgPackStrategy = " + this.naviParams.getNgPackStrategy());
        }
        // Event type 0 with pack strategy 1 switches to the basic URL and overwrites url, so later
        // retries keep using it.
        if (this.naviParams.getEventType() == 0 && this.naviParams.getNgPackStrategy() == 1) {
            this.url = NavUrls.DiDiDolphinUrlForBasic;
        }
        String requestUrl = url;
        // Extra URL parameters, when present, go into requestUrl only; the url field keeps the
        // base URL.
        if (naviParams.getUrlParams() != null)
            requestUrl = UrlBuilder.appendParams(url, naviParams.getUrlParams());
        // Post请求
        AsyncNetUtils.doPost(requestUrl, requestBuilder.buildRequestBytes(), new AsyncNetUtils.Callback() {
            @Override
            public void onSuccess(final byte[] body) {
                // The callback can arrive after cancel; this check drops such late responses.
                if (isActive()) {
                    final long requestEndTime = HWSystem.currentTime();
                    if (RouteRequester.this.naviParams.getEventType() == 0) {
                        HWLog.i("req", "RouteRequester onSuccess, cost time = " + (requestEndTime - requestStartTime) + ", body size = " + (body != null ? body.length : 0));
                    }
                    PbParser parser = new PbParser(body);
                    // The start and end points are copied into new Poi objects, so the parser
                    // receives its own coordinate, uid and name values.
                    Poi from = new Poi();
                    from.point = new LatLng(RouteRequester.this.naviParams.getStartPoi().point.latitude, RouteRequester.this.naviParams.getStartPoi().point.longitude);
                    from.uid = RouteRequester.this.naviParams.getStartPoi().uid;
                    from.name = RouteRequester.this.naviParams.getStartPoi().name;
                    Poi to = new Poi();
                    to.point = new LatLng(RouteRequester.this.naviParams.getEndPoi().point.latitude, RouteRequester.this.naviParams.getEndPoi().point.longitude);
                    to.uid = RouteRequester.this.naviParams.getEndPoi().uid;
                    to.name = RouteRequester.this.naviParams.getEndPoi().name;
                    RouteResponse response = parser.parseRoutes(RouteRequester.this.naviParams.getEventType(), from, to);
                    final long parseEndTime = HWSystem.currentTime();
                    if (RouteRequester.this.naviParams.getEventType() == 0) {
                        HWLog.i("req", "RouteRequester parse done, parse time = " + (parseEndTime - requestEndTime));
                        HWLog.i("req", "RouteRequester getNgPackStrategy = " + RouteRequester.this.naviParams.getNgPackStrategy());
                    }
                    final ArrayList<Route> routes = response.routes;
                    final int retCode = response.retCode;
                    final String errorMsg = response.errorMsg;
                    final ArrayList<NavigationPlanDescriptor> navRoutes = new ArrayList<>();
                    // Each route is wrapped with the trip id and strategy; only routes with
                    // futureTrafficType 1 also carry the request config as an extra.
                    if (routes != null && routes.size() > 0) {
                        for (Route route : routes) {
                            NavRoute navRoute = new NavRoute(route);
                            navRoute.setTripId(RouteRequester.this.naviParams.getTripId());
                            navRoute.setRouteStrategy(RouteRequester.this.naviParams.getRouteStrategy());
                            if (route.futureTrafficType == 1) {
                                navRoute.putExtra("naviParams", RouteRequester.this.naviParams);
                            }
                            applyPassPoints(route);
                            navRoutes.add(navRoute);
                        }
                        // Request cost is logged with a tag taken from the first route:
                        // futureTrafficType 2 logs 2, type 1 logs 3 and anything else logs 4.
                        if (routes.get(0).futureTrafficType == 2) {
                            AppLogUtil.trackRouteRequestCost(RouteRequester.this.naviParams.getTripId(), requestEndTime - requestStartTime, 2);
                        } else if (routes.get(0).futureTrafficType == 1) {
                            AppLogUtil.trackRouteRequestCost(RouteRequester.this.naviParams.getTripId(), requestEndTime - requestStartTime, 3);
                        } else {
                            AppLogUtil.trackRouteRequestCost(RouteRequester.this.naviParams.getTripId(), requestEndTime - requestStartTime, 4);
                        }
                    }
                    // onStop is posted for every parsed response, including one that is about to
                    // be retried, so the hooks can see several results for one request.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onStop(new RouteRequestResult(navRoutes, String.valueOf(retCode), errorMsg));
                            if (retCode == 40000) {
                                AppLogUtil.trackNetRequestMap(RouteRequester.this.naviParams.getEventType(), new GsonBuilder().disableHtmlEscaping().create().toJson(AsyncNetUtils.netRequestMap));
                            }
                            if (routes != null && routes.size() > 0) {
                                for (Route route : routes) {
                                    AppLogUtil.trackEtaEda(route.time * 60, route.distance, "hawaii_sdk_first_etaeda_error");
                                }
                            }
                        }
                    });
                    logBinaryResponse(body, RouteRequester.this.naviParams.getEventType(), requestEndTime);
                    // The retry decision is made after onStop has been posted; a no-retry decision
                    // sets cancelled, which ends the loop and turns later cancel calls into
                    // no-ops.
                    if (shouldRetryOnResult(navRoutes, retCode)) {
                        retry();
                    }
                }
            }

            @Override
            public void onFailed(int code, Exception e) {
                // A transport failure retries whenever the request is not cancelled and is under
                // the limit, without asking isRetryableError; otherwise onStop gets code 90001 and
                // no routes.
                if (isActive()) {
                    if (shouldRetryOnFailure()) {
                        retry();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStop(new RouteRequestResult(null, String.valueOf(90001), ""));
                            }
                        });
                    }
                }
            }
        }, headers);
    }

    /**
     * Copies uid, name, address and coordinate from the requested pass points onto the route's
     * parsed ones by index; a size mismatch is only logged, so 3 requested and 2 parsed updates
     * the first 2.
     */
    private void applyPassPoints(Route route) {
        List<NaviPoi> passPoints = naviParams.getPassPoints();
        List<? extends PassPoint> rPassPoints = route.getPassPoints();
        if (passPoints != null && rPassPoints != null) {
            if (passPoints.size() != rPassPoints.size()) {
                HWLog.i("navpass", "route parser error pass=" + passPoints.size() + ",target size=" + rPassPoints.size());
            }
            for (int i = 0; i < Math.min(passPoints.size(), rPassPoints.size()); i++) {
                // Only indexes present in both lists are copied; extra route pass points keep
                // their parsed values.
                NaviPoi naviPoi = passPoints.get(i);
                rPassPoints.get(i).uid = naviPoi.uid;
                rPassPoints.get(i).name = naviPoi.name;
                rPassPoints.get(i).addr = naviPoi.address;
                rPassPoints.get(i).coordinate = naviPoi.point;
            }
            HWLog.i("navpass", "route map passPoints=" + rPassPoints.size());
        }
    }

    /**
     * The count is raised before the delay is looked up, so the first retry asks for delay 1 (2000
     * ms in the base schedule) and never delay 0; onRetry sees the same raised count.
     */
    private void retry() {
        retryCount += 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRetry(retryCount);
                sendRequest();
            }
        }, getRetryDelay(retryCount));
    }

    /**
     * All five conditions must hold: a retryable code, not cancelled, no routes, a count below the
     * maximum and retries not disabled remotely. With the default maximum of 10, counts 0 to 9
     * pass, which allows at most 10 retries and 11 sends in all.
     */
    private boolean shouldRetryOnResult(ArrayList<NavigationPlanDescriptor> navRoutes, int retCode) {
        boolean retry = isRetryableError(retCode)
                && isNotCancelled()
                && navRoutes.isEmpty()
                && retryCount < getMaxRetryCount()
                && !ApolloHawaii.allRetryDisable();
        if (!retry) {
            cancelled = true;
        }//不重试stop
        return retry;
    }

    private boolean shouldRetryOnFailure() {
        boolean retry = isNotCancelled()
                && retryCount < getMaxRetryCount()
                && !ApolloHawaii.allRetryDisable();
        if (!retry) {
            cancelled = true;
        }//不重试stop
        return retry;
    }

    private boolean isNotCancelled() {
        return !cancelled;
    }

    private boolean isActive() {
        return isNotCancelled();
    }


    protected boolean isCancel() {
        return cancelled;
    }

    /**
     * Carries routes (null on cancel or failure, possibly empty otherwise), the numeric code as
     * text, and the response's error message in recommendInfo.
     */
    static class RouteRequestResult {
        ArrayList<NavigationPlanDescriptor> routes;
        String errorCode;
        String recommendInfo;

        public RouteRequestResult(ArrayList<NavigationPlanDescriptor> routes, String errorCode, String recommendInfo) {
            this.routes = routes;
            this.errorCode = errorCode;
            this.recommendInfo = recommendInfo;
        }

        @Override
        public String toString() {
            return "RouteRequestResult{" +
                    "errorCode='" + errorCode + '\'' +
                    ", recommendInfo='" + recommendInfo + '\'' +
                    '}';
        }
    }

    /**
     * Puts the event type in front of the raw body as 4 bytes, so a 100-byte body becomes a
     * 104-byte record; the record is logged only when PB logging is enabled and the body is not
     * null.
     */
    static void logBinaryResponse(byte[] body, int eventType, long requestEndTime) {
        if (ApolloHawaii.isEnablePBLog() && body != null) {
            byte[] data = new byte[4 + body.length];
            System.arraycopy(MapSerializeUtil.intToBytes(eventType), 0, data, 0, 4);
            System.arraycopy(body, 0, data, 4, body.length);
            HWLog.binary_i((byte) 1, data, requestEndTime);
        }
    }

    // 请求开始
    abstract void onStart();

    // 重试
    abstract void onRetry(int retryCount);

    // 请求结束
    abstract void onStop(RouteRequestResult result);

    // 是否是可重试错误
    abstract boolean isRetryableError(int errorCode);

    // 重试时间间隔
    protected long getRetryDelay(int retryCount) {
        // The base schedule is indexed by the raised count: retries 1 to 3 wait 2 s, 4 and 5 wait
        // 5 s, and 6 to 10 wait 10 s, which adds up to 66 s under the default limit; a count of 0
        // means no delay.
        if (retryCount == 0) {
            return 0;
        } else {
            if (retryCount < 4) {
                return 2000;
            } else if (retryCount >= 4 && retryCount < 6) {
                return 5000;
            } else if (retryCount >= 6 && retryCount < 11) {
                return 10000;
            } else if (retryCount >= 11 && retryCount < 16) {
                return 20000;
            } else if (retryCount >= 16 && retryCount < 21) {
                return 30000;
            } else if (retryCount >= 21 && retryCount < 26) {
                return 60000;
            } else {
                return 120000;
            }
        }
    }

    // 最大重试次数
    public int getMaxRetryCount() {
        // Subclasses may override this; the retry checks compare the count against it before the
        // count is raised.
        return 10;
    }

}
