/*
 * Helpers for pickup-point photos: opening a photo gallery or a guide web page for the selected
 * POI, drawing a bitmap with rounded corners, and reporting photo-bubble show and click events.
 * The gallery launcher copies photo URIs and POI fields from the POI's pickup guide info, and user
 * fields from an ImageDetailPageParam, into LiveViewParams. It then starts the gallery activity.
 * Show events are throttled by isFastRealPicTrackSw, which keeps one static timestamp shared by
 * all callers; click events are not throttled.
 */
package com.sdk.address.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.didi.common.map.util.CollectionUtil;
import com.didi.map.element.utils.MapElementCommonUtil;
import com.didi.map.outer.model.LatLng;
import com.didi.sdk.keyreport.LiveViewParams;
import com.didi.sdk.keyreport.ui.widge.LiveViewGalleryActivity;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.scene.PicsInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealPicUtil {
    /**
     * 气泡图片类型
     */
    public enum BubbleIconType {
        DEFAULT,// 默认图标
        PARKING, // 停车
        REAL_PICS, // 实景图
    }

    /**
     * Holds the caller's user id, token, requester type and previous page id. gotoImageDetailPage
     * copies them into the gallery parameters, with userId going into mDriverId.
     */
    public static class ImageDetailPageParam {
        public String userId;
        public String token;
        public String requesterType;
        public String lastPageId;
    }
    /**
     * 跳转到实景图显示页面
     * @param context
     */
    public static void gotoImageDetailPage(Context context, RpcPoi mSelectedPoiInfo, ImageDetailPageParam param){
        if (context != null && mSelectedPoiInfo != null && mSelectedPoiInfo.extend_info != null &&
                mSelectedPoiInfo.extend_info.pickupGuideInfo != null) {

            // No gallery opens when the guide has no pictures, even though the guide info exists.
            if (CollectionUtil.isEmpty(mSelectedPoiInfo.extend_info.pickupGuideInfo.pics)) {
                return;
            }

            LiveViewParams liveViewParams = new LiveViewParams();
            // isNight is set only when a last known location exists; otherwise LiveViewParams
            // keeps its default.
            DIDILocation rawLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if(rawLocation != null) {
                boolean isNightTime = DayNightManager.isNight(new LatLng(rawLocation.getLatitude(), rawLocation.getLongitude()));
                liveViewParams.isNight = isNightTime;
            }
            liveViewParams.mDriverId = param.userId;
            liveViewParams.mToken = param.token;
            liveViewParams.mRequesterType = param.requesterType;
            String orderId = "";
            liveViewParams.mOrderId = orderId;
            liveViewParams.mStartPointName = mSelectedPoiInfo.base_info.displayname;
            StartBubbleInfo startBubbleInfo = mSelectedPoiInfo.extend_info.startBubbleInfo;
            if (startBubbleInfo != null && startBubbleInfo.bubbleBottom != null) {
                // The reminder text comes from the bottom part of the start bubble, when that part
                // exists.
                liveViewParams.mRemindMsg = startBubbleInfo.bubbleBottom.content;
            }

            List< String> photoUrls = new ArrayList<>();
            // The URIs keep the order of the pics list.
            for(PicsInfo info : mSelectedPoiInfo.extend_info.pickupGuideInfo.pics) {
                photoUrls.add(info.uri);
            }
            liveViewParams.lastPageId = param.lastPageId;
            liveViewParams.mRequestScene = "pickup_guide_pic";
            liveViewParams.mProductId = "260";
            liveViewParams.mAccKey = "YOUR_ACC_KEY";
            liveViewParams.mPhotoUrls = photoUrls;
            liveViewParams.mPicPoiId = mSelectedPoiInfo.base_info.poi_id;
            Intent intent = new Intent(context, LiveViewGalleryActivity.class);
            intent.putExtra("LiveViewParams", liveViewParams);
            // NEW_TASK lets the launch work from a non-Activity context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }
    /**
     * 跳转到引导页
     * @param context
     * @param view
     */
    public static void gotoGuideInfoPage(Context context, View view, RpcPoi mSelectedPoiInfo) {
        // Does nothing unless the guide info has a non-empty jumpUrl.
        if (context != null && view != null &&
                (mSelectedPoiInfo != null && mSelectedPoiInfo.extend_info != null && mSelectedPoiInfo.extend_info.pickupGuideInfo != null)
                && !TextUtils.isEmpty(mSelectedPoiInfo.extend_info.pickupGuideInfo.jumpUrl)) {
            // The web page is launched from the Activity that hosts the view; if none is found,
            // nothing happens.
            Activity activity = MapElementCommonUtil.getActivityFromView(view);
            if (activity != null) {
                activity.startActivity(MapElementCommonUtil.getWebActivityIntent(Uri.parse(mSelectedPoiInfo.extend_info.pickupGuideInfo.jumpUrl), view.getContext()));
            }

        }
    }
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the corners outside the rounded rectangle
        // stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws the mask, using pixels as both corner radii; only the mask's alpha matters for the
        // next step.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps the source bitmap only where the mask was drawn, which cuts off the
        // corners; the input bitmap itself is not changed.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 打点[实景图气泡展示]
     * @param pageId
     * @param poiId
     * @param type
     */
    public static void trackRealPicBubbleSw(String pageId, String poiId, int type){
        Map<String, Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(pageId)) {
            map.put("page_id", pageId);
        }
        if(!TextUtils.isEmpty(poiId)) {
            map.put("poi_id", poiId);
        }
        // pickpic_type is always sent, while page_id and poi_id are sent only when non-empty.
        map.put("pickpic_type", type);
        // The check also resets the shared timestamp, so even a suppressed call delays the next
        // event that may be sent.
        if (! isFastRealPicTrackSw()){
            Omega.trackEvent("map_starting_bub_pic_sw", map);
        }
    }

    /**
     * 点击实景图气泡打点
     */
    public static void trackRealPicBubbleCk(String pageId, String poiId, String picUrl, int type) {
        Map<String, Object> map = new HashMap<>();
        if(!TextUtils.isEmpty(pageId)) {
            map.put("page_id", pageId);
        }
        if(!TextUtils.isEmpty(poiId)) {
            map.put("poi_id", poiId);
        }
        if(!TextUtils.isEmpty(picUrl)) {
            map.put("pic_url", picUrl);
        }
        map.put("pickpic_type", type);
        // Click events are sent every time, without the throttle that applies to show events.
        Omega.trackEvent("map_starting_bub_pic_ck", map);
    }

    /**
     * 实景图展示打点的最小间隔时间
     */
    private static long MIN_TRACE_DELAY_TIME = 500;
    /**
     * Shared by every caller of isFastRealPicTrackSw; its initial 0 lets the first call through.
     */
    private static long lastTraceTime = 0;
    public static boolean isFastRealPicTrackSw() {
        long time = System.currentTimeMillis();
        // With the 500 ms minimum, take calls at 0, 300 and 900 ms after a sent event. The call at
        // 300 is suppressed, and the call at 900 is sent because 600 ms have passed since 300.
        boolean isFastTrace = (time - lastTraceTime) < MIN_TRACE_DELAY_TIME;

        lastTraceTime = time;

        return isFastTrace;
    }

}
