/*
 * Stateless map helpers: bounds geometry on LatLng values, a vendor-dependent Play services check,
 * and off-screen rendering of a View into a Bitmap.
 */
package com.didi.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.didi.common.map.internal.IMapApiDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.tools.MapApolloTools;

public class MapUtils {
    // 计算包含原范围及其关于指定点对称范围的矩形
    public static final LatLngBounds recalculateBounds(final LatLngBounds bounds,
            final LatLng sLatLng) {
        // Mirrors both corners through sLatLng and takes the extremes of all four points. For
        // example, sw(0,0), ne(2,2) and point (3,3) give mirrors (6,6) and (4,4), so the result is
        // (0,0)-(6,6), centred on the point.
        final LatLng sw = bounds.southwest;
        final LatLng ne = bounds.northeast;
        final LatLng sw2 = getSymmetry(sw, sLatLng);
        final LatLng ne2 = getSymmetry(ne, sLatLng);

        final double sLat = min(sw.latitude, sw2.latitude, ne.latitude, ne2.latitude);
        final double sLng = min(sw.longitude, sw2.longitude, ne.longitude, ne2.longitude);
        final double nLat = max(sw.latitude, sw2.latitude, ne.latitude, ne2.latitude);
        final double nLng = max(sw.longitude, sw2.longitude, ne.longitude, ne2.longitude);

        return new LatLngBounds(new LatLng(sLat, sLng), new LatLng(nLat, nLng));
    }

    // 计算对称点
    public static final LatLng getSymmetry(final LatLng point, final LatLng center) {
        // Reflects point through center per coordinate; for example, point (1,2) with center (3,3)
        // gives (5,4).
        return new LatLng(2 * center.latitude - point.latitude,
                2 * center.longitude - point.longitude);
    }

    private static double min(final double... values) {
        // Seeded with the first element, so values must not be empty; every caller in this class
        // passes four values.
        double min = values[0];
        for (final double value : values) {
            if (value < min) {
                min = value;
            }
        }

        return min;
    }

    private static double max(final double... values) {
        double max = values[0];
        for (final double value : values) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    public static int isGooglePlayServicesAvailable(Context context, MapVendor mapVendor) {

        // When this switch is on, 0 is returned without creating or asking any delegate.
        if (MapApolloTools.isHaWaiiShowGoogleTileOpen(context)) {
            return 0;
        }
        IMapApiDelegate delegate = IMapApiDelegateFactory.create(mapVendor);

        if (delegate != null) {
            return delegate.isGooglePlayServicesAvailable(context);
        }
        // Integer.MIN_VALUE is returned when the factory yields no delegate for this vendor.
        return Integer.MIN_VALUE;
    }

    /**
     * 获取view的bitmap从而得到截屏图片
     *
     * @param view 指定的view
     * @return view 的截屏图片
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            // Overwrites the view's layout params with WRAP_CONTENT. Measuring with UNSPECIFIED
            // then lets the view take its content size, and the layout at the origin gives the
            // drawing cache that size.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache(true);
            // The cache bitmap is copied before the next line disables the drawing cache, which
            // discards the cached bitmap.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Log.e("map", "e : " + e);
            // Falls back to a black bitmap of the view's current size. If that width or height is
            // 0, createBitmap throws and the exception leaves this method.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.parseColor("#000000"));
        }
        return bitmap;
    }

}
