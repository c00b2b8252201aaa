/*
 * Loads bitmaps, bitmap sizes and nine-patch drawables from the app's assets, and converts
 * coordinates and dp values. Each asset loader opens a stream from the AssetManager, decodes it,
 * closes it, and catches any exception by printing its stack trace, so callers get null or an
 * unfilled result instead of an exception. The public static fields hold asset-package settings
 * that other code reads and writes directly.
 */
package com.didi.hawiinav.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import com.didi.navi.outer.wrapper.NavigationWrapperUtil;

import java.io.InputStream;

/**
 * 静态资源加载/坐标格式转换工具。
 */
public class NaviAssets extends NavigationWrapperUtil {
    // 静态资源包配置
    public static String naviAssetDir;
    public static String voiceDir = "";
    public static long assetTimestamp;
    public static String assetVersionTag;
    public static boolean assetReady = false;


    public static Bitmap loadBitmap(Context context, String path, boolean inNaviSdk) {
        if (inNaviSdk) {
            // With inNaviSdk set, the path is resolved under the navi asset folder, e.g.
            // "icon.png" becomes "navi/icon.png"; otherwise it is taken from the asset root.
            path = "navi" + "/" + path;
        }
        Bitmap bm = null;
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(path);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the asset cannot be opened or decoded.
        return bm;
    }

    public static BitmapFactory.Options loadBitmapOptions(Context context, String path, boolean inNaviSdk) {
        if (inNaviSdk) {
            path = "navi" + "/" + path;
        }
        AssetManager am = context.getAssets();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating
        // pixels, so the decode call's return value is null and is ignored.
        opts.inJustDecodeBounds = true;
        try {
            InputStream is = am.open(path);
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The options object is returned even on failure, so callers must check the out fields
        // rather than test for null.
        return opts;
    }

    public static com.didi.map.core.point.GeoPoint getGeoPointFromLatLng(
            com.didi.map.outer.model.LatLng latlng) {
        if (latlng == null)
            return null;
        // Degrees are scaled by one million and truncated toward zero, e.g. latitude 39.9087654
        // gives 39908765.
        return new com.didi.map.core.point.GeoPoint(
                (int) (latlng.latitude * 1e6),
                (int) (latlng.longitude * 1e6));
    }

    public static int dpToPx(Context context, int dp) {
        // The dp value is scaled by the display density and truncated, e.g. 10 dp at density 2.75
        // gives 27.5 and then 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static NinePatchDrawable loadNinePatch(Context context, String path) {
        // Unlike the other loaders, this one always reads from the navi asset folder.
        path = "navi" + "/" + path;
        AssetManager am = context.getAssets();
        NinePatchDrawable npd = null;
        try {
            InputStream is = am.open(path);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            // A drawable is built only when the decoded bitmap carries a valid nine-patch chunk; a
            // plain image or a failed decode leaves the result null.
            if (NinePatch.isNinePatchChunk(bm.getNinePatchChunk())) {
                // An empty Rect gives the drawable zero padding.
                npd = new NinePatchDrawable(context.getResources(), bm, bm.getNinePatchChunk(),
                        new Rect(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return npd;
    }
}
