package com.didi.map.base.newbubble;

import android.content.Context;

import androidx.annotation.Keep;

import com.didi.map.outer.model.AnchorBitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the bubble drawers: builds the anchor bitmaps of one bubble from its param. A drawer
 * whose images load late hands the rebuilt bitmaps to the DescriptorCallback.
 */
@Keep
public abstract class BaseBubbleDrawer<T> {

    /** Told when the bitmaps of a bubble are built again (after a late image); null keeps the old ones. */
    public interface DescriptorCallback {
        void onDescriptorsReady(List<AnchorBitmapDescriptor> descriptors);
    }

    /** Extra styling a caller may ask of a drawer; none by default. */
    public static class ExtraStyle {
    }

    protected final Context context;

    public BaseBubbleDrawer(Context context) {
        this.context = context;
    }

    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(T param) {
        // The cast picks the ExtraStyle overload; a bare null would be ambiguous between the two.
        return genBitmapDescriptorList(param, (ExtraStyle) null);
    }

    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(T param, ExtraStyle extraStyle) {
        // The cast picks the callback overload, called with no callback; extraStyle is not passed
        // on.
        return genBitmapDescriptorList(param, (DescriptorCallback) null);
    }

    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(T param, DescriptorCallback callback) {
        // The base draws nothing and returns an empty list, never null; drawers override this to
        // build the bitmaps.
        return new ArrayList<>();
    }
}
