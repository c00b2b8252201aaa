/*
 * Builds the four corner-variant anchored bitmaps (corners 5, 6, 7 and 8) for a live-jam bubble
 * from one thumbnail image. It picks a thumbnail URL and starts a load through HwImageLoader. It
 * returns descriptors built at once from whatever bitmap the loader hands back, and reports later
 * through DescriptorCallback when the load finishes. The NOT_FIX_SCTX_BUG flag decides what the
 * callback receives. With the flag set, the callback gets null on both success and failure.
 * Without it, the callback gets freshly built descriptors only when a non-null bitmap arrives, and
 * nothing on failure.
 */
package com.didi.map.base.newbubble.alivejam;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.hawaii.basic.HwImageLoader;
import com.didi.map.MapApolloHawaii;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.mapbox.AliveJamViewFactory;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.outer.model.AnchorBitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

class AliveJamBubbleDrawer extends BaseBubbleDrawer {

    protected AliveJamBubbleDrawer(Context context) {
        super(context);
    }

    @Override
    public List genBitmapDescriptorList(Object param, DescriptorCallback callback) {
        return createBitmapDescriptors((ClickBlockBubbleParam) param, callback);
    }

    /**
     * The URL is the first video thumbnail if it is non-empty, else the first plain thumbnail if
     * non-empty, else null. For example, blockVideoThumbUrls = [""] with thumbUrl = ["u"] selects
     * "u". Both lists must be non-null because size() is called on them, and param itself must be
     * non-null.
     */
    public List<AnchorBitmapDescriptor> createBitmapDescriptors(final ClickBlockBubbleParam param, final DescriptorCallback callback) {
        String url = null;
        if (param.blockVideoThumbUrls.size() > 0 && !TextUtils.isEmpty(param.blockVideoThumbUrls.get(0))) {
            url = param.blockVideoThumbUrls.get(0);
        } else if (param.thumbUrl.size() > 0 && !TextUtils.isEmpty(param.thumbUrl.get(0))) {
            url = param.thumbUrl.get(0);
        }
        // The loader's direct return value is used right away below. The callbacks run whenever
        // the load completes, and the caller uses them to replace or rebuild the bubble.
        Bitmap thumbBitmap = HwImageLoader.getInstance().loadBitmapFromUrl(url, new HwImageLoader.Callback() {
            @Override
            public void onLoadBitmap(Bitmap bitmap, String url) {
                if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
                    if (callback != null) {
                        callback.onDescriptorsReady(null);
                    }
                } else {
                    // A null bitmap on success is dropped silently when the flag is off, so the
                    // caller keeps the descriptors it got synchronously.
                    if (null != bitmap) {
                        if (callback != null) {
                            callback.onDescriptorsReady(buildDescriptors(bitmap));
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(Exception e, String url) {
                if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
                    if (callback != null) {
                        callback.onDescriptorsReady(null);
                    }
                }
            }
        });
        // Both branches return the same four descriptors built from thumbBitmap in order 5, 6, 7,
        // 8. The flag only changes what the callback above delivers.
        if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
            List<AnchorBitmapDescriptor> descriptors = new ArrayList<>();
            descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 5));
            descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 6));
            descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 7));
            descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 8));
            return descriptors;
        } else {
            return buildDescriptors(thumbBitmap);
        }
    }

    // One descriptor per bubble corner (5, 6, 7, 8)
    private List<AnchorBitmapDescriptor> buildDescriptors(Bitmap thumbBitmap) {
        // The list always has exactly four entries, and they all share the same bitmap and
        // context.
        List<AnchorBitmapDescriptor> descriptors = new ArrayList<>();

        descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 5));
        descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 6));
        descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 7));
        descriptors.add(AliveJamViewFactory.genBitmapDescriptor(context, thumbBitmap, 8));
        return descriptors;
    }
}
