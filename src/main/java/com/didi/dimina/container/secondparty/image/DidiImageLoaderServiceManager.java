/*
 * Loads images through Glide, taking URLs, drawable resource ids and local files. The result is
 * shown in an ImageView or handed to a listener as a Drawable, a Bitmap or a downloaded File. Each
 * entry point first resolves the Activity behind the Context and returns silently if, on the main
 * thread, that Activity is finishing or destroyed. URL loaders fall back to their resource-id
 * counterpart, with errorId as the resource, when the URL is empty. Network loads share one setup:
 * RESOURCE disk caching and no animation.
 */
package com.didi.dimina.container.secondparty.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.didi.dimina.container.service.ImageLoaderService;

import java.io.File;

/**
 * 图片加载器服务实现
 */

public class DidiImageLoaderServiceManager implements ImageLoaderService {

    /**
     * An empty url shows errorId through the resource-id overload, with no further error drawable
     * set.
     */
    @Override
    public void loadInto(@NonNull Context context, @NonNull String url, @DrawableRes int errorId,
                         @NonNull ImageView imageView) {
        // The @NonNull annotation is not enforced at runtime, so a null view is checked and
        // ignored.
        if (imageView == null) {
            return;
        }
        Activity activity = findActivity(context);
        // Returns early with no callback when the Activity is finishing or destroyed, because
        // Glide.with refuses to start a load for a destroyed Activity.
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            loadInto(context, errorId, 0, imageView);
            return;
        }
        // RESOURCE keeps only the decoded, transformed image in the disk cache, and dontAnimate
        // drops the transition animation. A failed load shows errorId.
        Glide.with(context)
                .load(new GlideUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .error(errorId)
                .into(imageView);
    }

    @Override
    public void load(@NonNull Context context, @NonNull String url, @Nullable FinishDrawableListener listener) {
        // Delegates with errorId 0, which means no error drawable is set.
        load(context, url, 0, listener);
    }

    public void load(@NonNull Context context, @NonNull String url, @DrawableRes int errorId, @Nullable FinishDrawableListener listener) {
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            load(context, errorId, 0, listener);
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(new GlideUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        // A zero errorId is treated as having no error placeholder.
        if (errorId != 0) {
            requestBuilder.error(errorId);
        }

        // SimpleTarget receives the drawable without any view, so the listener is the only
        // consumer of the result.
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource == null) {
                    if (listener != null) {
                        listener.onDrawableFinish(null);
                    }
                    return;
                }
                // Animated drawables are started before being handed over, so the caller does not
                // have to start them.
                if (resource instanceof AnimationDrawable) {
                    ((AnimationDrawable) resource).start();
                }
                if (listener != null) {
                    listener.onDrawableFinish(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load reports a null drawable to the listener.
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onDrawableFinish(null);
                }

            }
        });
    }

    /**
     * Same flow as the URL variant, but it loads a drawable resource id. Empty URLs end up here
     * with errorId as resourceId and 0 as errorId, so no fallback drawable is set for them.
     */
    public void load(@NonNull Context context, @DrawableRes int resourceId, @DrawableRes int errorId, @Nullable FinishDrawableListener listener) {
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }


        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        if (errorId != 0) {
            requestBuilder.error(errorId);
        }
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource == null) {
                    if (listener != null) {
                        listener.onDrawableFinish(null);
                    }
                    return;
                }

                if (resource instanceof AnimationDrawable) {
                    ((AnimationDrawable) resource).start();
                }
                if (listener != null) {
                    listener.onDrawableFinish(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onDrawableFinish(null);
                }
            }
        });
    }

    public void loadInto(@NonNull Context context, @DrawableRes int resourceId, @DrawableRes int errorId,
                         @NonNull ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }

        Glide.with(context)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .error(errorId)
                .into(imageView);
    }

    @Override
    public void download(@NonNull Context context, @NonNull String url, @Nullable FinishFileListener listener) {
        // downloadOnly makes Glide fetch the source into its disk cache and yields that cached
        // File rather than a decoded image.
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }

        // Only successful downloads call the listener, when one is given.
        Glide.with(context).load(new GlideUrl(url))
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        if (listener != null) {
                            listener.onFileFinish(resource);
                        }
                    }
                });
    }

    @Override
    public void load(@NonNull Context context, @NonNull String url, @Nullable FinishBitmapListener finishBitmapListener) {
        // No error drawable and no size override.
        load(context, url, 0, 0, 0, finishBitmapListener);
    }

    @Override
    public void load(@NonNull Context context, @NonNull String url, int width, int height, @Nullable FinishBitmapListener finishBitmapListener) {
        load(context, url, 0, width, height, finishBitmapListener);
    }

    /**
     * Bitmap delivery path. An empty url delegates to the resource-id bitmap overload, with
     * errorId as the resource.
     */
    public void load(@NonNull Context context, @NonNull String url, @DrawableRes int errorId, int width, int height, @Nullable FinishBitmapListener listener) {
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            load(context, errorId, 0, listener);
            return;
        }
        final RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(new GlideUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        // The size override applies only when both sizes are positive; width 200 with height 0
        // keeps the source size.
        if (width > 0 && height > 0) {
            requestBuilder.override(width, height);
        }
        if (errorId != 0) {
            requestBuilder.error(errorId);
        }

        // FitXYTransformation is applied to every URL bitmap load from this method.
        requestBuilder.transform(new FitXYTransformation());

        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@Nullable Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource == null) {
                    if (listener != null) {
                        listener.onBitmapFinish(null);
                    }
                    return;
                }

                // Only BitmapDrawable results reach the listener; any other drawable type produces
                // no callback.
                if (listener != null && resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    listener.onBitmapFinish(bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onBitmapFinish(null);
                }
            }
        });
    }

    /**
     * Resource-id bitmap load with no transformation and no size override.
     */
    public void load(@NonNull Context context, @DrawableRes int resourceId, @DrawableRes int errorId,
                     @Nullable FinishBitmapListener listener) {
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        if (errorId != 0) {
            requestBuilder.error(errorId);
        }
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource == null) {
                    if (listener != null) {
                        listener.onBitmapFinish(null);
                    }
                    return;
                }
                if (listener != null && resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    listener.onBitmapFinish(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onBitmapFinish(null);
                }
            }
        });
    }

    @Override
    public void load(@NonNull Context context, @NonNull File file, @Nullable FinishBitmapListener finishBitmapListener) {
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }
        // Decodes only the header bounds to reject files that do not decode as images.
        // BitmapFactory reports -1 dimensions when decoding fails, and then no callback is made.
        int[] wh = getImageWidthAndHeight(file);
        if (wh[0] <= 0 || wh[1] <= 0) {
            return;
        }
        // asBitmap asks Glide for a Bitmap directly, so no BitmapDrawable check is needed. A
        // failed load calls nothing.
        Glide.with(context).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource == null) {
                    return;
                }
                if (finishBitmapListener != null) {
                    finishBitmapListener.onBitmapFinish(resource);
                }
            }
        });
    }

    @Override
    public void loadInto(@NonNull Context context, @NonNull File file, @NonNull ImageView imageView) {
        // A null or missing file, or a null view, returns without loading.
        if (file == null || imageView == null || !file.exists()) {
            return;
        }
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }
        Glide.with(context).load(file).into(imageView);
    }

    @Override
    public void loadCircleInto(@NonNull Context context, @NonNull File file, @NonNull ImageView imageView) {
        GlideCircleTransform circleTransform = new GlideCircleTransform();
        if (file == null || imageView == null || !file.exists()) {
            return;
        }
        Activity activity = findActivity(context);
        if (isActivityDestroyedOnMainThread(activity)) {
            return;
        }
        // GlideCircleTransform is applied to the decoded file before it is set on the view.
        Glide.with(context).load(file).transform(circleTransform).into(imageView);
    }

    /**
     * Decodes bounds only, without allocating pixels. Index 0 holds outHeight and index 1 holds
     * outWidth, which load(File) only tests for being positive.
     */
    private static int[] getImageWidthAndHeight(File file) {
        int[] wh = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        wh[0] = options.outHeight;
        wh[1] = options.outWidth;
        return wh;
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. A chain that ends in a
     * context that is neither an Activity nor a wrapper yields null.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    private static boolean isActivityDestroyedOnMainThread(Activity activity) {
        // Background-thread calls skip the check and report not destroyed, as does a null
        // Activity, so loads from those contexts always go on to Glide.
        if (Util.isOnBackgroundThread()) {
            return false;
        } else if (activity == null) {
            return false;
        } else {
            return activity.isFinishing() || activity.isDestroyed();
        }
    }
}
