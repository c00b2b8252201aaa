/*
 * Wraps one station shown as two collision markers in a shared group: a text label and an icon
 * anchored at the station point. The setters must be called before either show method, because
 * both show methods log and return while the point, group or context is missing. Each show method
 * adds its marker only once, and the icon can be added later through a main-thread Handler.
 * removeMarker cancels those pending adds, removes both markers and clears the point. After that,
 * the wrapper shows nothing until setLatLng is called again.
 */
package com.didi.map.element.draw.marker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.map.element.draw.R;
import com.sdk.poibase.L;

public class MiniBusStationMarkerWrapper {
    /**
     * These fields are protected so the controller can pass both markers to its zoom fitting. Each
     * one is null until it has been added.
     */
    protected CollisionMarker textMarker;
    protected CollisionMarker iconMarker;
    private final CollisionGroup collisionGroup;
    /**
     * Posts delayed icon adds on the main thread, and removeMarker clears every pending post.
     */
    private final Handler mainHandler;
    private String desc;
    private LatLng latlng;
    private String addressName;
    protected Context context;

    public MiniBusStationMarkerWrapper(Context context, CollisionGroup collisionGroup) {
        this.context = context;
        this.collisionGroup = collisionGroup;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void showTextMarker() {
        if (collisionGroup == null || latlng == null || context == null) {
            L.i("MiniBusStationMarker", "showTextMarker with illegal params. collisionGroup:" + collisionGroup + ", latlng:" + latlng + ", context:" + context);
            return;
        }
        if (textMarker == null) {
            textMarker = addTextMarker();
        }
    }

    public void showIconMarker(boolean animation, long delay) {
        if (collisionGroup == null || latlng == null || context == null) {
            L.i("MiniBusStationMarker", "showTextMarker with illegal params. collisionGroup:" + collisionGroup + ", latlng:" + latlng + ", context:" + context);
            return;
        }
        // A positive delay applies only when animating. The null check inside the Runnable stops a
        // second icon from being added if one was added while the post was waiting.
        if (animation && delay > 0) {
            mainHandler.postDelayed(() -> {
                if (iconMarker == null) {
                    iconMarker = addIconMarker(animation);
                }
            }, delay);
        } else {
            if (iconMarker == null) {
                iconMarker = addIconMarker(animation);
            }
        }
    }

    private CollisionMarker addIconMarker(boolean animation) {
        CollisionMarkerOption option = new CollisionMarkerOption(new LatLng(latlng.latitude, latlng.longitude));
        option.setCollisionEnable(false);
        option.visible(true);
        AnchorBitmapDescriptor descriptor = new AnchorBitmapDescriptor(BitmapDescriptorFactory.fromResource(context, R.drawable.map_minibus_station_icon),
               0.5f, 1.0f);
        option.addAnchorBitmap(descriptor);
        option.setType(256);
        option.zIndex(60);
        option.setDisplayRegion(15, 20);
        if (animation) {
            option.setAnimationSetting(1, 500L, 2);
        }
        return collisionGroup.addCollisionOverlay(option);
    }

    private CollisionMarker addTextMarker() {
        CollisionMarkerOption option = MiniBusPoiTextMarker.genMarkerOption(
                context, PoiType.StationPoi, addressName, desc, latlng, 15, 20);
        // A null option leaves textMarker null, so a later showTextMarker call tries to add it
        // again.
        if (option == null) {
            return null;
        }
        return collisionGroup.addCollisionOverlay(option);
    }

    public void removeMarker() {
        // Passing null removes every pending delayed icon add for this handler. Without this, an
        // icon could appear after the station was removed.
        mainHandler.removeCallbacksAndMessages(null);
        if (textMarker != null) {
            textMarker.remove();
        }
        textMarker = null;

        if (iconMarker != null) {
            iconMarker.remove();
        }
        iconMarker = null;
        // Clearing the point makes later show calls log and return until setLatLng is called
        // again.
        latlng = null;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setLatLng(LatLng latlng) {
        this.latlng = latlng;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The controller's fade-out calls this on each frame with a value from 1 down to 0, and
     * markers that have not been added are skipped.
     */
    public void setMarkerAlpha(float alpha) {
        if (textMarker != null) {
            textMarker.setfAlpha(alpha);
        }
        if (iconMarker != null) {
            iconMarker.setfAlpha(alpha);
        }
    }
}
