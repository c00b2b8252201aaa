/*
 * Turns an IconRequest into the single centred bitmap descriptor that a traffic marker shows. The
 * file name comes from TrafficIconManager.getFileName, which switches to the weak file for points
 * off the current route when the state asks for it. The bitmap is first looked up in HwImageLoader
 * under that file name. Failing that, it is decoded from assets, scaled to an iconSize square and
 * cached under the same name.
 */
package com.didi.map.base.newbubble.traffic;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.hawaii.basic.HwImageLoader;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.common.MapAssets;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.List;

class TrafficIconDrawer extends BaseBubbleDrawer {

    /**
     * Width and height in pixels for newly decoded icons. The cache key is only the file name, so
     * it does not include this size.
     */
    private int iconSize = TrafficIconManager.DEFAULT_ICON_SIZE;

    @Override
    public List genBitmapDescriptorList(Object request, BaseBubbleDrawer.ExtraStyle extraStyle) {
        // The request must be an IconRequest, or the cast throws ClassCastException.
        return createDescriptorList((IconRequest) request, extraStyle);
    }

    TrafficIconDrawer(Context context) {
        super(context);
    }

    public List<AnchorBitmapDescriptor> createDescriptorList(IconRequest request, BaseBubbleDrawer.ExtraStyle extraStyle) {
        List<AnchorBitmapDescriptor> descriptorList = new ArrayList<>();
        AnchorBitmapDescriptor descriptor = createDescriptor(request);
        descriptorList.add(descriptor);
        return descriptorList;
    }

    private AnchorBitmapDescriptor createDescriptor(IconRequest iconRequest) {
        TrafficIconState state = iconRequest.state;
        // Weak applies only in OTHER_ICON_STATE_WEAK and only to points off the current route. For
        // example, with current route 7, a point on route 9 gets the weak file and a point on
        // route 7 does not.
        boolean weak = state.otherIconState == TrafficIconManager.OTHER_ICON_STATE_WEAK
                && iconRequest.point.mRouteId != state.currentRouteId;
        int type = iconRequest.point.mType;
        String fileName = TrafficIconManager.getFileName(type, weak);
        Bitmap bitmap = HwImageLoader.getInstance().loadBitmapFromUrl(fileName);
        if (bitmap == null) {
            Bitmap resource = MapAssets.bitmap(context, fileName);
            if (resource != null) {
                // The bitmap is put in the cache only after it has been scaled, so a cached hit
                // skips both decoding and resizing.
                bitmap = BitmapUtil.resizeBitmap(resource, iconSize, iconSize);
                HwImageLoader.getInstance().putBitmapCache(fileName, bitmap);
            }
        }
        // The 0.5 anchors centre the icon on the marker position.
        AnchorBitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, 0.5f, 0.5f);
        return bitmapDescriptor;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        HWLog.i("TrafficIconDrawer", "setIconSize: iconSize = " + iconSize);
    }
}
