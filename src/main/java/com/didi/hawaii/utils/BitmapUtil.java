package com.didi.hawaii.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.didi.hawaii.basic.DataHolder;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** Lays the view out at its wanted size and draws it into a bitmap. */
    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static final Map<String, Bitmap> sCache = new ConcurrentHashMap<>();
    private static final Set<String> sDownloading = Collections.synchronizedSet(new HashSet<String>());

    /** The picture downloaded earlier from this url, or null. */
    public static Bitmap loadBitmapFromCache(String url) {
        return url == null ? null : sCache.get(url);
    }

    public static boolean isDownloadingBitmap(String url) {
        return url != null && sDownloading.contains(url);
    }

    /**
     * Downloads the picture (connect timeout in ms) into the cache, then calls back with the
     * bytes; the tag holder gets the request handle, for AsyncNetUtils.cancel.
     */
    public static void loadBitmapFromUrl(final String url, final AsyncNetUtils.Callback callback, int connectTimeout,
                                         DataHolder<Object> tagHolder) {
        if (url == null) {
            return;
        }
        sDownloading.add(url);
        Object handle = AsyncNetUtils.doGet(url, new AsyncNetUtils.Callback() {
            @Override
            public void onSuccess(byte[] data) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    sCache.put(url, bitmap);
                }
                sDownloading.remove(url);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, Exception e) {
                sDownloading.remove(url);
                if (callback != null) {
                    callback.onFailed(code, e);
                }
            }
        }, connectTimeout);
        if (tagHolder != null) {
            tagHolder.setVal(handle);
        }
    }

    /** The picture in the app's assets at this path, or null. */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picture as a nine-patch: with its own chunk when it has one, else stretched in its
     * inner area (all but a one-pixel border).
     */
    public static NinePatchDrawable getNinePathDrawableFromBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !android.graphics.NinePatch.isNinePatchChunk(chunk)) {
            chunk = stretchInnerChunk(bitmap.getWidth(), bitmap.getHeight());
        }
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
    }

    private static byte[] stretchInnerChunk(int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(Math.min(1, width - 1));
        buffer.putInt(Math.max(1, width - 1));
        buffer.putInt(Math.min(1, height - 1));
        buffer.putInt(Math.max(1, height - 1));
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }
}
