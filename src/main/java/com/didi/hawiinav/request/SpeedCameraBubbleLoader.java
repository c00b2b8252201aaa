/*
 * Renders a speed-camera bubble into a Bitmap from the CameraBubbleOptions attached to a bubble's
 * overlay rect. The view is a FrameLayout holding a horizontal row (an optional left icon, a text
 * label on a nine-patch background, an optional right icon) with a main icon laid over it at the
 * given gravity and margins. When the ApolloHawaii switch read at class load is on, each thread
 * reuses two view trees, one for options without a left icon and one for options with one, and
 * patches them in place before rendering. Otherwise a fresh tree is built on each call. Icon
 * bitmaps and background drawables go through the base loader's path-keyed caches.
 */
package com.didi.hawiinav.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawiinav.common.utils.ApolloHawaii;
import com.didi.map.base.bubble.BaseBubbleBitmapLoader;
import com.didi.map.base.bubble.BaseBubbleBitmapOpt;
import com.didi.map.base.bubble.Bubble;
import com.didi.map.common.MapAssets;

public class SpeedCameraBubbleLoader extends BaseBubbleBitmapLoader {

    /**
     * This is a static initializer value, read once when the class loads, so later changes to the
     * switch are not seen by this class.
     */
    private static boolean useCacheForCameraDisplay = ApolloHawaii.useCacheForCameraDisplay(); // 是否使用缓存优化
    /**
     * Views are reused per thread, so no tree is ever patched by two threads at once. A pair lives
     * as long as its thread does.
     */
    private static ThreadLocal<LayoutCachePair> threadCaches = new ThreadLocal<>();
    /**
     * Measured once per loader for a single "9" at 18, the same size the label uses.
     */
    public final float[] digitSize;

    public SpeedCameraBubbleLoader(Context context) {
        super(context);
        digitSize = calculateTextWidthAndHeightNew("9", 18f);
    }

    @Override
    public Bitmap loadBitmap(Bubble bubble, int bubbleMode) {
        // Returns null when the bubble has no rect for this mode.
        Bubble.OverlayRect overlayRect = bubble.getOverlayRect(bubbleMode);
        if (overlayRect == null) {
            return null;
        }
        BaseBubbleBitmapOpt baseOpt = overlayRect.resourcePaths;
        // The cast requires every overlay rect handled by this loader to carry
        // CameraBubbleOptions; any other type throws ClassCastException.
        CameraBubbleOptions opt = (CameraBubbleOptions) baseOpt;
        Bitmap layoutBitmap = buildBitmap(opt.getText(),
                opt.getTextColor(),
                opt.getIconPaths(),
                opt.getPadding(),
                opt.getFlags(),
                opt.getMainIconPath(),
                opt.getMargins(),
                opt.getGravity());

        return layoutBitmap;
    }

    /**
     * Expects iconPaths to hold at least three entries (left icon, background, right icon) and
     * padding and margins to hold four, in left, top, right, bottom order. An empty left or right
     * path omits that icon. The background and main icon paths have no empty check. On the
     * uncached branch, a left, right or main icon that cannot be loaded makes the method return
     * null.
     */
    private Bitmap buildBitmap(String text, int textColor, String[] iconPaths, int[] padding, int flags, String mainIconPath, int[] margins, int gravity) {
        Bitmap layoutBitmap;
        if (useCacheForCameraDisplay) {
            // 当前线程的缓存数据
            LayoutCachePair caches = threadCaches.get();
            if (caches == null) {
                caches = new LayoutCachePair();
                threadCaches.set(caches);
            }

            // The key is the joined icon paths. updateLayoutCache compares it with the tree's
            // stored key to decide whether the colour, background, padding and side icons need
            // reapplying.
            String key = buildKey(iconPaths);

            LayoutCache cache;
            // Choosing the tree by whether a left icon is requested keeps each tree's left slot
            // fixed: leftCache never has a left icon and rightCache always has one once built. As
            // a result, updateLayoutCache never has to insert or remove a left icon.
            if (TextUtils.isEmpty(iconPaths[0])) {
                cache = caches.leftCache;
                updateLayoutCache(cache, text, textColor, iconPaths, padding, flags, mainIconPath, margins, gravity, key);
                // 这里就是新创建一个~~~
                layoutBitmap = BitmapUtil.convertViewToBitmap(cache.container);
            } else {
                cache = caches.rightCache;
                updateLayoutCache(cache, text, textColor, iconPaths, padding, flags, mainIconPath, margins, gravity, key);
                // 这里就是新创建一个~~~
                layoutBitmap = BitmapUtil.convertViewToBitmap(cache.container);
            }
        } else {
            Context context = this.context;

            FrameLayout frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER;
            frameLayout.setLayoutParams(frameLayoutParams);

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearLayoutParams);

            String iconPath = iconPaths[0];
            // The left icon is optional; an empty path leaves the row starting with the label.
            if (!TextUtils.isEmpty(iconPath)) {
                Bitmap bitmap = getCacheBitmap(iconPath);
                if (bitmap == null) {
                    bitmap = MapAssets.bitmap(context, iconPath);
                    // Asset bitmaps are adapted from their XXH resource size before caching, so
                    // the cache holds device-sized bitmaps.
                    bitmap = DensityAdapter.adaptFromXXhResource(bitmap);
                    putCacheBitmap(iconPath, bitmap);
                }
                // A missing left icon abandons the whole bubble; loadBitmap then returns null to
                // its caller.
                if (null == bitmap) {
                    HWLog.i("cameraDistance", "error");
                    return null; // 直接放弃绘制~~~~~
                }
                ImageView leftIcon = new ImageView(context);
                LinearLayout.LayoutParams leftIconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                leftIcon.setLayoutParams(leftIconLayoutParams);
                leftIcon.setImageBitmap(bitmap);
                linearLayout.addView(leftIcon);
            }

            String bgPath = iconPaths[1];
            // The background is looked up without an empty check, so iconPaths[1] must name a
            // loadable asset the first time it is seen.
            Drawable bgDrawable = getCacheDrawable(bgPath);
            if (bgDrawable == null) {
                Bitmap bitmap = MapAssets.bitmap(context, bgPath);
                // Marking the bitmap as 480 dpi and targeting the screen density makes the
                // nine-patch scale. For example, on a 320 dpi screen it is drawn at two thirds of
                // its pixel size.
                bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                NinePatchDrawable ninePatchDrawable = BitmapUtil.getNinePathDrawableFromBitmap(context, bitmap);
                bgDrawable = ninePatchDrawable;
                ninePatchDrawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
                putCacheDrawable(bgPath, bgDrawable);
            }

            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            TextView textView = new TextView(context);
            textView.setText(text);
            // This uses the same 18 dip size that digitSize was measured with.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textView.setTextColor(textColor);
            textView.setBackgroundDrawable(bgDrawable);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.getPaint().setFakeBoldText(true);
            // Padding goes inside the nine-patch background, so it sets the gap between the text
            // and the background's edges.
            textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
            textView.setLayoutParams(textLayoutParams);
            linearLayout.addView(textView);

            // The right icon is handled like the left one, except that a null load result is
            // checked before density adaptation.
            iconPath = iconPaths[2];
            if (!TextUtils.isEmpty(iconPath)) {
                Bitmap bitmap = getCacheBitmap(iconPath);
                if (bitmap == null) {
                    bitmap = MapAssets.bitmap(context, iconPath);
                    if (bitmap != null) {
                        bitmap = DensityAdapter.adaptFromXXhResource(bitmap);
                    }
                    putCacheBitmap(iconPath, bitmap);
                }
                if (null == bitmap) {
                    HWLog.i("cameraDistance", "error");
                    return null; // 直接放弃绘制~~~~~
                }
                ImageView rightIcon = new ImageView(context);
                LinearLayout.LayoutParams rightIconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rightIcon.setLayoutParams(rightIconLayoutParams);
                rightIcon.setImageBitmap(bitmap);
                linearLayout.addView(rightIcon);
            }

            // The main icon is required: there is no empty-path check, and a null bitmap returns
            // null.
            iconPath = mainIconPath;
            Bitmap iconBitmap = getCacheBitmap(iconPath);
            if (iconBitmap == null) {
                iconBitmap = MapAssets.bitmap(context, iconPath);
                if (iconBitmap != null) {
                    iconBitmap = DensityAdapter.adaptFromXXhResource(iconBitmap);
                }
                putCacheBitmap(iconPath, iconBitmap);
            }

            if (null == iconBitmap) {
                HWLog.i("cameraDistance", "error");
                return null; // 直接放弃绘制~~~~~
            }

            ImageView mainIcon = new ImageView(context);
            FrameLayout.LayoutParams mainIconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity and margins place the main icon within the FrameLayout relative to the row
            // beneath it.
            mainIconLayoutParams.gravity = gravity;
            mainIconLayoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);

            mainIcon.setLayoutParams(mainIconLayoutParams);
            mainIcon.setImageBitmap(iconBitmap);

            // The row is added first and the main icon second, so the main icon is drawn on top of
            // the row.
            frameLayout.addView(linearLayout);
            frameLayout.addView(mainIcon);

            // 这里就是新创建一个~~~
            layoutBitmap = BitmapUtil.convertViewToBitmap(frameLayout);
        }

        return layoutBitmap;
    }

    /**
     * Builds the tree on first use. Later calls change only what differs: the text on every call,
     * the main icon when its path differs from cache.iconPath, and the colour, left icon,
     * background, padding and right icon when the joined icon paths differ from cache.key. Each
     * remembered value is stored only after its update succeeds, so an early return leaves it
     * stale and the next call retries.
     */
    private void updateLayoutCache(LayoutCache cache, String text, int textColor, String[] iconPaths, int[] padding, int flags,
                                   String mainIconPath, int[] margins, int gravity, String key) {
        if (cache.container == null) {
            createLayoutCache(cache, text, textColor, iconPaths, padding, flags, mainIconPath, margins, gravity);
            return;
        }

        // The text is applied on every call, without any comparison.
        cache.label.setText(text);

        String iconPath;
        // Gravity and margins are reapplied only inside this branch, so changing them while
        // keeping the same main icon path does not move the icon.
        if (!cache.iconPath.equals(mainIconPath)) {
            Bitmap iconBitmap = getCacheBitmap(mainIconPath);
            if (iconBitmap == null) {
                iconBitmap = MapAssets.bitmap(context, mainIconPath);
                if (iconBitmap != null) {
                    iconBitmap = DensityAdapter.adaptFromXXhResource(iconBitmap);
                }
                putCacheBitmap(mainIconPath, iconBitmap);
            }

            // Returning here keeps the old cache.iconPath and skips the key block for this call.
            // The caller still renders the container with its previous main icon.
            if (null == iconBitmap) {
                HWLog.i("cameraDistance", "error");
                return; // 直接放弃绘制~~~~~
            }

            FrameLayout.LayoutParams mainIconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainIconLayoutParams.gravity = gravity;
            mainIconLayoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);

            cache.mainIcon.setLayoutParams(mainIconLayoutParams);
            cache.mainIcon.setImageBitmap(iconBitmap);
            cache.iconPath = mainIconPath;
        }

        // Text colour is set only here, so it is refreshed only together with a change in the icon
        // paths.
        if (!cache.key.equals(key)) {
            cache.label.setTextColor(textColor);

            String bgPath;
            Drawable bgDrawable;

            iconPath = iconPaths[0];
            // In rightCache the left icon view exists from creation; leftCache never reaches this
            // branch, because it is chosen only when this path is empty.
            if (!TextUtils.isEmpty(iconPath)) {
                Bitmap bitmap = getCacheBitmap(iconPath);
                if (bitmap == null) {
                    bitmap = MapAssets.bitmap(context, iconPath);
                    bitmap = DensityAdapter.adaptFromXXhResource(bitmap);
                    putCacheBitmap(iconPath, bitmap);
                }
                // This return comes before cache.key is assigned, so the same key triggers this
                // block again on the next call.
                if (null == bitmap) {
                    HWLog.i("cameraDistance", "error");
                    return; // 直接放弃绘制~~~~~
                }

                cache.leftIcon.setImageBitmap(bitmap);
            }

            bgPath = iconPaths[1];
            bgDrawable = getCacheDrawable(bgPath);
            if (bgDrawable == null) {
                Bitmap bitmap = MapAssets.bitmap(context, bgPath);
                bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                NinePatchDrawable ninePatchDrawable = BitmapUtil.getNinePathDrawableFromBitmap(context, bitmap);
                bgDrawable = ninePatchDrawable;
                ninePatchDrawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
                putCacheDrawable(bgPath, bgDrawable);
            }

            // The background drawable comes from the shared path cache, so the same Drawable
            // object can be set on more than one label.
            cache.label.setBackgroundDrawable(bgDrawable);
            cache.label.setPadding(padding[0], padding[1], padding[2], padding[3]);

            iconPath = iconPaths[2];
            // Unlike the left icon, the right icon can appear or disappear within one tree. It is
            // added to the label's row or removed from it to match.
            if (!TextUtils.isEmpty(iconPath)) {
                Bitmap bitmap = getCacheBitmap(iconPath);
                if (bitmap == null) {
                    bitmap = MapAssets.bitmap(context, iconPath);
                    if (bitmap != null) {
                        bitmap = DensityAdapter.adaptFromXXhResource(bitmap);
                    }
                    putCacheBitmap(iconPath, bitmap);
                }
                if (null == bitmap) {
                    HWLog.i("cameraDistance", "error");
                    return; // 直接放弃绘制~~~~~
                }

                // The tree may have been built without a right icon, so add one to the row here.
                LinearLayout row = (LinearLayout) cache.label.getParent();
                // Besides a missing reference, the parent check also treats an ImageView attached
                // to some other row as absent and creates a new one.
                if (cache.rightIcon == null || cache.rightIcon.getParent() != row) {
                    ImageView rightIcon = new ImageView(context);
                    LinearLayout.LayoutParams rightIconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rightIcon.setLayoutParams(rightIconLayoutParams);
                    row.addView(rightIcon);
                    cache.rightIcon = rightIcon;
                }
                cache.rightIcon.setImageBitmap(bitmap);
            } else if (cache.rightIcon != null) {
                ((ViewGroup) cache.rightIcon.getParent()).removeView(cache.rightIcon);
                // Dropping the reference makes the next non-empty right path create and attach a
                // fresh view.
                cache.rightIcon = null;
            }

            // Stored last, so any early return above keeps the old key and forces this block to
            // run again.
            cache.key = key;
        }

    }

    /**
     * Builds a full tree and records its views on the cache. container and key are set only at the
     * very end, so any early return leaves container null, and the next updateLayoutCache call
     * rebuilds from scratch instead of patching a partial tree.
     */
    private void createLayoutCache(LayoutCache cache, String text, int textColor, String[] iconPaths, int[] padding, int flags,
                                   String mainIconPath, int[] margins, int gravity) {
        Context context = this.context;

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(frameLayoutParams);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(linearLayoutParams);

        String bgPath;
        Drawable bgDrawable;
        String iconPath;

        iconPath = iconPaths[0];
        if (!TextUtils.isEmpty(iconPath)) {
            Bitmap bitmap = getCacheBitmap(iconPath);
            if (bitmap == null) {
                bitmap = MapAssets.bitmap(context, iconPath);
                // Asset bitmaps are adapted from XXH resources here just as on the uncached path,
                // so both paths produce icons of the same size.
                bitmap = DensityAdapter.adaptFromXXhResource(bitmap);
                putCacheBitmap(iconPath, bitmap);
            }

            if (null == bitmap) {
                HWLog.i("cameraDistance", "error");
                return; // 直接放弃绘制~~~~~
            }
            ImageView leftIcon = new ImageView(context);
            LinearLayout.LayoutParams leftIconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftIcon.setLayoutParams(leftIconLayoutParams);
            leftIcon.setImageBitmap(bitmap);
            linearLayout.addView(leftIcon);

            // Set only when a left icon is requested, which on this path happens only for
            // rightCache.
            cache.leftIcon = leftIcon;
        }

        bgPath = iconPaths[1];
        bgDrawable = getCacheDrawable(bgPath);
        if (bgDrawable == null) {
            Bitmap bitmap = MapAssets.bitmap(context, bgPath);
            // The background uses the same XXH density marking and screen-density target as the
            // uncached path, so reused and fresh bubbles scale identically.
            bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
            NinePatchDrawable ninePatchDrawable = BitmapUtil.getNinePathDrawableFromBitmap(context, bitmap);
            bgDrawable = ninePatchDrawable;
            ninePatchDrawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
            putCacheDrawable(bgPath, bgDrawable);
        }

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        textView.setTextColor(textColor);
        textView.setBackgroundDrawable(bgDrawable);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        textView.setLayoutParams(textLayoutParams);
        linearLayout.addView(textView);

        // updateLayoutCache uses this reference to change the text, colour, background and
        // padding, and reads its parent to find the row.
        cache.label = textView;

        iconPath = iconPaths[2];
        if (!TextUtils.isEmpty(iconPath)) {
            Bitmap bitmap = getCacheBitmap(iconPath);
            if (bitmap == null) {
                bitmap = MapAssets.bitmap(context, iconPath);
                if (bitmap != null) {
                    bitmap = DensityAdapter.adaptFromXXhResource(bitmap);
                }
                putCacheBitmap(iconPath, bitmap);
            }

            if (null == bitmap) {
                HWLog.i("cameraDistance", "error");
                return; // 直接放弃绘制~~~~~
            }
            ImageView rightIcon = new ImageView(context);
            LinearLayout.LayoutParams rightIconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightIcon.setLayoutParams(rightIconLayoutParams);
            rightIcon.setImageBitmap(bitmap);
            linearLayout.addView(rightIcon);

            // If the icon path is empty, any reference from an earlier, discarded tree is left in
            // place; the parent check in updateLayoutCache treats such a reference as absent.
            cache.rightIcon = rightIcon;
        }

        iconPath = mainIconPath;
        Bitmap iconBitmap = getCacheBitmap(iconPath);
        if (iconBitmap == null) {
            iconBitmap = MapAssets.bitmap(context, iconPath);
            if (iconBitmap != null) {
                iconBitmap = DensityAdapter.adaptFromXXhResource(iconBitmap);
            }
            putCacheBitmap(iconPath, iconBitmap);
        }

        // The path is recorded even if the bitmap is null below; in that case container stays null
        // and the next call rebuilds anyway.
        cache.iconPath = mainIconPath; // 保存关键字段

        if (null == iconBitmap) {
            HWLog.i("cameraDistance", "error");
            return; // 直接放弃绘制~~~~~
        }
        ImageView mainIcon = new ImageView(context);
        FrameLayout.LayoutParams mainIconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainIconLayoutParams.gravity = gravity;
        mainIconLayoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);

        mainIcon.setLayoutParams(mainIconLayoutParams);
        mainIcon.setImageBitmap(iconBitmap);

        cache.mainIcon = mainIcon;

        frameLayout.addView(linearLayout);
        // The main icon is added after the row so it is drawn over it, matching the uncached
        // layout.
        frameLayout.addView(mainIcon);

        // 保存整个视图
        cache.container = frameLayout;
        // 保存关键字段
        cache.key = buildKey(iconPaths);
    }

    /**
     * Joins the paths, appending "|" after each one. For example, {"", "bg.png", "r.png"} gives
     * "|bg.png|r.png|". A null array gives "null", and a null element is appended as "null".
     */
    private static String buildKey(String[] iconPaths) {
        if (iconPaths == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        for (String path : iconPaths) {
            sb.append(path);
            sb.append("|");
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        // The same fixed name is returned for every instance.
        return "LimitSpeedBitmapLoader";
    }

    /**
     * One pair per thread, created lazily in buildBitmap. The choice between the two caches
     * depends only on whether iconPaths[0] is empty.
     */
    private static class LayoutCachePair {
        private LayoutCache leftCache;
        private LayoutCache rightCache;

        private LayoutCachePair() {
            leftCache = new LayoutCache("leftCache");
            rightCache = new LayoutCache("rightCache");
        }
    }

    /**
     * Holds the views of one built tree together with the inputs last applied to them, so
     * updateLayoutCache can patch the tree instead of rebuilding it.
     */
    private static class LayoutCache {
        FrameLayout container;
        ImageView mainIcon;
        TextView label;
        ImageView leftIcon;
        ImageView rightIcon;

        // 关键信息
        String key = "unknown";

        /**
         * Main icon path last applied to mainIcon, compared by updateLayoutCache to decide whether
         * to reload it.
         */
        String iconPath = "";

        /**
         * Used only by toString.
         */
        private String cacheId;

        LayoutCache(String cacheId) {
            this.cacheId = cacheId;
        }

        @Override
        public String toString() {
            return "SpeedCameraLayoutCache{" +
                    "cacheId='" + cacheId + '\'' +
                    '}';
        }
    }
}
