/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The SDK's picture source of a marker icon (type 1: an app resource). */
public class BitmapFormater {

    public static final int TYPE_RESOURCE = 1;

    private final int type;
    private int resourceId;

    public BitmapFormater(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The resource decoded, or null. */
    public Bitmap getBitmap(Context context) {
        if (context == null || resourceId == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
