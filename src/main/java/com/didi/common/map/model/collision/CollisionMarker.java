/*
 * Wraps an ICollisionMarkerDelegate and keeps a CollisionMarkerOption that mirrors alpha,
 * visibility and replaced options. Every call checks the delegate for null and does nothing when
 * it is missing, so a marker built without one still records option changes locally.
 * setAnchorBitmap only forwards to the delegate and leaves the stored options' rect list
 * untouched.
 */
package com.didi.common.map.model.collision;

import android.view.View;

import androidx.annotation.Keep;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMapElementOptions;

import java.util.List;

public class CollisionMarker implements IMapElement {

    private ICollisionMarkerDelegate collisionMarkerDelegate;
    /**
     * Public final constant that matches the default type value in CollisionMarkerOption.
     */
    public final int type = 256;
    private CollisionMarkerOption markerOption;

    public CollisionMarker(ICollisionMarkerDelegate collisionMarkerDelegate, CollisionMarkerOption collisionMarkerOption) {
        this.collisionMarkerDelegate = collisionMarkerDelegate;
        this.markerOption = collisionMarkerOption;
    }

    public void remove() {
        if (collisionMarkerDelegate != null) {
            collisionMarkerDelegate.remove();
        }
    }

    public void setOnClickListener(OnCollisionMarkerClickListener listener) {
        if (collisionMarkerDelegate != null) {
            collisionMarkerDelegate.setOnCollisionMarkerListener(listener);
        }
    }


    /**
     * The stored options are updated before the delegate, so getOptions reflects the new alpha
     * even when no delegate exists.
     */
    public void setfAlpha(float alpha) {
        if (markerOption != null) {
            markerOption.setfAlpha(alpha);
        }

        if (collisionMarkerDelegate != null) {
            collisionMarkerDelegate.setfAlpha(alpha);
        }
    }

    public void setAnchorBitmap(List<AnchorBitmapDescriptor> rects) {
        if (collisionMarkerDelegate != null) {
            collisionMarkerDelegate.setAnchorBitmap(rects);
        }
    }

    /**
     * Other option types are ignored; the new options are stored before forwarding, so they
     * replace the old ones even without a delegate.
     */
    public void setOptions(IMapElementOptions options) {
        if (!(options instanceof CollisionMarkerOption)) {
            return;
        }
        this.markerOption = (CollisionMarkerOption) options;
        if (collisionMarkerDelegate != null) {
            collisionMarkerDelegate.setOptions(markerOption);
        }
    }

    public CollisionMarkerOption getOptions() {
        return markerOption;
    }

    @Override
    public void setVisible(boolean visible) {
        // Here the delegate is updated first and the stored options second.
        if (collisionMarkerDelegate != null) {
            collisionMarkerDelegate.setVisible(visible);
        }
        if (markerOption != null) {
            markerOption.visible(visible);
        }
    }

    public Object getElement() {
        if (collisionMarkerDelegate != null) {
            return collisionMarkerDelegate.getElement();
        }
        return null;
    }

    /**
     * Two click callbacks: one without position and one with the tapped x and y.
     */
    public interface OnCollisionMarkerClickListener {
        //点击没有位置信息
        boolean onMarkerClick();

        //点击所带的位置信息
        boolean onMarkerClick(float x, float y);
    }

    /**
     * 定制化overlay 接口
     *
     * @param <T> 对应的自己的的对象
     */
    @Keep
    public interface IWindowAdapter<T extends IMapElement> {

        /**
         * NORMAL and PRESS are plain int state constants shared by every adapter implementation.
         */
        int NORMAL = 0;
        int PRESS = 1;

        View getInfoContents(T element);

        /**
         * Returns an array of views rather than a single view, unlike getInfoContents.
         */
        View[] getInfoWindow(T element);

        View[] getOverturnInfoWindow(T element);

    }
}
