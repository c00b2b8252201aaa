/*
 * Builds the four anchor bitmaps for a traffic-event bubble from the event's thumbnail image.
 * genBitmapDescriptorList picks a thumbnail URL, asks HwImageLoader for it and returns descriptors
 * built from whatever bitmap the loader hands back at once. When the loader later reports the
 * image, the callback receives a fresh set built with it, or null if loading failed.
 */
package com.didi.map.base.newbubble.accident;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.hawaii.basic.HwImageLoader;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.mapbox.AccidentViewFactory;
import com.didi.map.outer.model.AnchorBitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AccidentBubbleDrawer extends BaseBubbleDrawer<AccidentBubbleParam> {

    public AccidentBubbleDrawer(Context context) {
        super(context);
    }

    @Override
    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(final AccidentBubbleParam param,
            final BaseBubbleDrawer.DescriptorCallback callback) {
        TrafficEventRoutePoint trafficEventRoutePoint = param.point;
        // vThumbnailUrl wins when both URLs are present; with neither, url stays null and is
        // passed to the loader as is.
        String url = null;
        if (!TextUtils.isEmpty(trafficEventRoutePoint.vThumbnailUrl)) {
            url = trafficEventRoutePoint.vThumbnailUrl;
        } else if (!TextUtils.isEmpty(trafficEventRoutePoint.thumbnail_url)) {
            url = trafficEventRoutePoint.thumbnail_url;
        }
        // 加载图片，如果没有本地缓存，需要先异步加载图片，再添加到 Maker 上
        Bitmap bitmap = HwImageLoader.getInstance()
                .loadBitmapFromUrl(url, new HwImageLoader.Callback() {

                    @Override
                    public void onLoadBitmap(Bitmap bitmap, String loadedUrl) {
                        if (callback != null) {
                            callback.onDescriptorsReady(genDescriptors(param, bitmap));
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, String failedUrl) {
                        if (callback != null) {
                            callback.onDescriptorsReady(null);
                        }
                    }
                });

        // Built from the loader's immediate return value, independent of the callback path above,
        // so the caller always gets a list to attach right away.
        return genDescriptors(param, bitmap);
    }

    private List<AnchorBitmapDescriptor> genDescriptors(AccidentBubbleParam param, Bitmap bitmap) {
        // Always four entries in a fixed order, types 5 to 8, all drawn from the same bitmap.
        List<AnchorBitmapDescriptor> list = new ArrayList<>();
        list.add(genBitmapDescriptor(param, bitmap, 5));
        list.add(genBitmapDescriptor(param, bitmap, 6));
        list.add(genBitmapDescriptor(param, bitmap, 7));
        list.add(genBitmapDescriptor(param, bitmap, 8));
        return list;
    }

    private AnchorBitmapDescriptor genBitmapDescriptor(AccidentBubbleParam param, Bitmap bitmap, int type) {
        // Writes the bitmap into the shared param before each view is made, because
        // AccidentViewFactory reads it from there; the param is mutated, not copied.
        param.setThumbnailBitmap(bitmap);
        return AccidentViewFactory.createView(context, param, type);
    }
}
