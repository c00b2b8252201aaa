/*
 * Process-wide singleton that fetches images over HTTP through AsyncNetUtils, decodes them scaled
 * down to fit bounds, and keeps them in an LruCache keyed by URL. The synchronous return value is
 * only ever a cache hit. On a miss, a fetch starts and null is returned, and the bitmap arrives
 * later through Callback, on the main thread by default. Param controls caching, the bounds, the
 * connect timeout and the callback thread, and it can receive the fetch handle through tagHolder.
 * Cache reads and the start of a fetch from the public methods are serialized on one lock.
 */
package com.didi.hawaii.basic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.AsyncNetUtils;

@Keep
public class HwImageLoader {




    private static final String TAG = "HwImageLoader";




    /**
     * Capacity is in the units sizeOf returns, which are kilobytes, so the cache holds about 1024
     * KB of pixels.
     */
    private static final int MAX_CACHE_SIZE = 1024;




    private volatile static HwImageLoader instance;




    /**
     * Double-checked locking: the volatile field makes the instance built inside the synchronized
     * block visible to threads that skip it.
     */
    public static HwImageLoader getInstance() {
        if (instance == null) {
            synchronized (HwImageLoader.class) {
                if (instance == null) {
                    instance = new HwImageLoader();
                }
            }
        }

        return instance;
    }




    private HwImageLoader() {
    }




    /**
     * Posts callbacks to the main thread unless Param turns that off.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());




    private final Object lock = new Object();




    final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Integer division in KB: a 100x100 ARGB_8888 bitmap has 40000 bytes and counts as 39,
            // and bitmaps under 1024 bytes count as 0 against the capacity.
            int ret = value.getByteCount() / 1024;
            HWLog.i(TAG, "load bitmap sizeOf: " + ret + ", key = " + key);
            return ret;
        }
    };




    /**
     * Cache-only lookup: returns null on a miss and never starts a fetch.
     */
    public Bitmap loadBitmapFromUrl(String url) {
        synchronized (lock) {
            return bitmapCache.get(url);
        }
    }




    public Bitmap loadBitmapFromUrl(String url, Callback callback) {
        return loadBitmapFromUrl(url, callback, null);
    }




    public Bitmap loadBitmapFromUrl(final String url, final Callback callback,
                                    final Param param) {
        // A null or empty URL returns null at once, and the callback is never called.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        synchronized (lock) {
            Bitmap ret = null;

            // With needCache false the cache is skipped, so every call fetches and returns null.
            if (param == null || param.needCache) {
                ret = bitmapCache.get(url);
            }



            if (ret == null) {
                // The connect timeout is NO_NEED_SET_CONNECTIME without a Param, or else
                // param.connectTimeout exactly as given, including its default of 0.
                final Object asyncNetTaskDataHolder = AsyncNetUtils.doGet(url, new AsyncNetUtils.Callback() {



                    @Override
                    public void onFailed(final int code, final Exception e) {
                        HWLog.i(TAG, "load failed msg = " + Log.getStackTraceString(e));
                        if (callback != null) {



                            // The callback runs directly on the network callback's thread only
                            // when a Param is given with enableCallbackFromMainThread false.
                            // Otherwise it is posted to the main looper.
                            if (param != null && !param.enableCallbackFromMainThread) {
                                callback.onLoadFailed(e, url);
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onLoadFailed(e, url);
                                    }
                                });
                            }
                        }
                    }



                    @Override
                    public void onSuccess(byte[] bytes) {
                        if (bytes == null) {
                            // A null body is reported as a failure with code 0.
                            onFailed(0, new Exception("loadBitmapFromUrl result == null"));
                            return;
                        }

                        // Bounds default to 200x200 when there is no Param or a dimension is 0 or
                        // less.
                        int maxWidth = 200;
                        int maxHeight = 200;
                        if (param != null) {
                            maxWidth = param.width <= 0 ? 200 : param.width;
                            maxHeight = param.height <= 0 ? 200 : param.height;
                        }

                        BitmapFactory.Options op = new BitmapFactory.Options();
                        // The first pass reads only the image dimensions. If the bytes can't be
                        // decoded, outWidth stays -1, the fit check fails, and the full decode
                        // below returns null.
                        op.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, op);

                        Bitmap ret;
                        if (op.outWidth > maxWidth || op.outHeight > maxHeight) {
                            HWLog.i(TAG, "outWidth = " + op.outWidth + ", options.outHeight = " + op.outHeight + ", width = " + maxWidth + ", height = " + maxHeight);
                            op.inJustDecodeBounds = false;
                            // Sample size comes from the larger ratio, using integer division. For
                            // example, 1000x500 against 200x200 gives max(5, 2) = 5, and 250x150
                            // gives max(1, 0) = 1, so no scaling.
                            op.inSampleSize = Math.max(op.outWidth / maxWidth, op.outHeight / maxHeight);
                            ret = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, op);
                        } else {
                            ret = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }



                        // A failed decode is not cached, but it still reaches onLoadBitmap with a
                        // null bitmap instead of onLoadFailed.
                        if (ret != null) {
                            if (param == null || (param != null && param.needCache)) {
                                bitmapCache.put(url, ret);
                            }
                        } else {
                            HWLog.i(TAG, "load bitmap = null");
                        }



                        if (callback != null) {

                            final Bitmap finalRet = ret;

                            if (param != null && !param.enableCallbackFromMainThread) {
                                callback.onLoadBitmap(ret, url);
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onLoadBitmap(finalRet, url);
                                    }
                                });
                            }
                        }
                    }
                }, param == null ? AsyncNetUtils.NO_NEED_SET_CONNECTIME : param.connectTimeout);

                // Hands the handle returned by doGet to the caller.
                if (param != null && param.tagHolder != null) {
                    param.tagHolder.setVal(asyncNetTaskDataHolder);
                }

            }



            return ret;
        }
    }

    /**
     * Puts a bitmap in the cache from outside, replacing any entry for the same URL. It is sized
     * and evicted like fetched bitmaps.
     */
    public void putBitmapCache(String url, Bitmap bitmap) {
        synchronized (lock) {
            bitmapCache.put(url, bitmap);
        }
    }

    @Keep
    public static class Param {
        /**
         * width and height of -1 (or any value of 0 or less) mean the 200 pixel default bound.
         */
        public DataHolder<Object> tagHolder;
        public int connectTimeout = 0;
        public int width = -1;
        public int height = -1;
        public boolean enableCallbackFromMainThread = true;
        public boolean needCache = true;
    }

    @Keep
    public interface Callback {
        void onLoadBitmap(Bitmap bitmap, String url);
        void onLoadFailed(Exception exception, String url);
    }
}
