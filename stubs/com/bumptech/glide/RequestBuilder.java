// Stand-in for Glide's RequestBuilder (an AAR Maven cannot use): loads its model (a URL or GlideUrl
// through okhttp3 on a background thread, a File or a resource id decoded on the spot) into an
// ImageView or a Target, with placeholder, error drawable, size override and bitmap transformation.
// Results of a remote load are delivered on the main thread; a newer load into the same view wins,
// and a cleared target gets no result.
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds one image load and runs it when into or downloadOnly is called: run either fetches a URL
 * with okhttp on a pooled thread and posts the result to the main looper, or decodes a File, path
 * or resource at once, and deliver turns the bitmap into the target's type. Unlike Glide, nothing
 * is cached in memory or on disk, and into(ImageView) makes no main-thread check.
 */
public class RequestBuilder<TranscodeType> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<View, Object> VIEW_REQUESTS = new WeakHashMap<>();
    private static final Set<Target<?>> CLEARED_TARGETS = Collections.newSetFromMap(new WeakHashMap<>());
    private static final BitmapPool POOL = new BitmapPool() {
    };

    private final Context mContext;
    private final Class<TranscodeType> mTranscodeClass;
    private Object mModel;
    private int mPlaceholderId;
    private int mErrorId;
    private int mOverrideWidth;
    private int mOverrideHeight;
    private BitmapTransformation mTransformation;

    RequestBuilder(Context context, Class<TranscodeType> transcodeClass) {
        mContext = context;
        mTranscodeClass = transcodeClass;
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Object model) {
        mModel = model;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable String string) {
        mModel = string;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable Integer resourceId) {
        mModel = resourceId;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable File file) {
        mModel = file;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        mPlaceholderId = resourceId;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> error(int resourceId) {
        mErrorId = resourceId;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> override(int width, int height) {
        mOverrideWidth = width;
        mOverrideHeight = height;
        return this;
    }

    // Nothing is cached on disk by the stand-in, so the strategy is taken and kept no further.
    @NonNull
    public RequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return this;
    }

    // The stand-in never animates a result in.
    @NonNull
    public RequestBuilder<TranscodeType> dontAnimate() {
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> transform(@NonNull BitmapTransformation transformation) {
        mTransformation = transformation;
        return this;
    }

    @NonNull
    public RequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        if (options.mPlaceholderId != 0) {
            mPlaceholderId = options.mPlaceholderId;
        }
        if (options.mErrorId != 0) {
            mErrorId = options.mErrorId;
        }
        return this;
    }

    static void clear(View view) {
        synchronized (VIEW_REQUESTS) {
            VIEW_REQUESTS.remove(view);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    /**
     * A target stays in the cleared set for as long as it is reachable, so deliver also drops
     * every later load into that same object; Glide lets a cleared target start a new load.
     */
    static void clear(Target<?> target) {
        synchronized (CLEARED_TARGETS) {
            CLEARED_TARGETS.add(target);
        }
        target.onLoadCleared(null);
    }

    /**
     * The view's size is read when this is called, so before layout it is 0 and the bitmap's own
     * size is used. Glide waits for layout and picks a crop or fit from the view's scale type,
     * which this stub never does.
     */
    public void into(@NonNull final ImageView view) {
        final Object token = new Object();
        synchronized (VIEW_REQUESTS) {
            VIEW_REQUESTS.put(view, token);
        }
        run(new Target<TranscodeType>() {
            private boolean current() {
                synchronized (VIEW_REQUESTS) {
                    return VIEW_REQUESTS.get(view) == token;
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (current()) {
                    view.setImageDrawable(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(@NonNull TranscodeType resource, @Nullable com.bumptech.glide.request.transition.Transition<? super TranscodeType> transition) {
                if (!current()) {
                    return;
                }
                if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                } else {
                    view.setImageDrawable((Drawable) resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }
        }, view.getWidth(), view.getHeight());
    }

    @NonNull
    public <Y extends Target<TranscodeType>> Y into(@NonNull Y target) {
        run(target, 0, 0);
        return target;
    }

    // Fetches the model to a file in the cache folder and hands that file to the target.
    @NonNull
    public <Y extends Target<File>> Y downloadOnly(@NonNull final Y target) {
        final Object model = mModel;
        EXECUTOR.execute(() -> {
            File file = null;
            try {
                file = download(model);
            } catch (IOException ignored) {
                // reported below as a failure
            }
            final File result = file;
            MAIN.post(() -> {
                if (result != null) {
                    target.onResourceReady(result, null);
                } else {
                    target.onLoadFailed(null);
                }
            });
        });
        return target;
    }

    private Drawable drawable(int id) {
        return id == 0 ? null : mContext.getDrawable(id);
    }

    private void run(final Target<TranscodeType> target, final int viewWidth, final int viewHeight) {
        target.onLoadStarted(drawable(mPlaceholderId));
        final Object model = mModel;
        String url = model instanceof GlideUrl ? ((GlideUrl) model).toStringUrl()
                : model instanceof String && ((String) model).matches("(?i)^https?://.*") ? (String) model : null;
        if (url == null) {
            // File, path and resource models are decoded on the calling thread and delivered
            // before into returns, where Glide decodes off the main thread.
            deliver(target, decodeLocal(model), viewWidth, viewHeight);
            return;
        }
        final String remote = url;
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (Response response = CLIENT.newCall(new Request.Builder().url(remote).build()).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    byte[] bytes = body.bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (IOException | IllegalArgumentException ignored) {
                // reported below as a failure
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> deliver(target, result, viewWidth, viewHeight));
        });
    }

    @Nullable
    private Bitmap decodeLocal(Object model) {
        if (model instanceof Integer) {
            int id = (Integer) model;
            if (id == 0) {
                return null;
            }
            Bitmap b;
            try {
                b = BitmapFactory.decodeResource(mContext.getResources(), id);
            } catch (Resources.NotFoundException e) {
                return null;
            }
            if (b == null) {
                Drawable d = mContext.getDrawable(id);
                if (d != null) {
                    int w = Math.max(1, d.getIntrinsicWidth());
                    int h = Math.max(1, d.getIntrinsicHeight());
                    b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    d.setBounds(0, 0, w, h);
                    d.draw(c);
                }
            }
            return b;
        }
        if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getPath());
        }
        if (model instanceof String && !((String) model).isEmpty()) {
            String s = (String) model;
            return BitmapFactory.decodeFile(s.startsWith("file://") ? s.substring("file://".length()) : s);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Target<TranscodeType> target, @Nullable Bitmap bitmap, int viewWidth, int viewHeight) {
        synchronized (CLEARED_TARGETS) {
            if (CLEARED_TARGETS.contains(target)) {
                return;
            }
        }
        if (bitmap == null) {
            target.onLoadFailed(drawable(mErrorId));
            return;
        }
        // The override size only reaches the transformation, so without one the bitmap keeps its
        // decoded size, whereas Glide downsamples to it.
        int w = mOverrideWidth > 0 ? mOverrideWidth : viewWidth > 0 ? viewWidth : bitmap.getWidth();
        int h = mOverrideHeight > 0 ? mOverrideHeight : viewHeight > 0 ? viewHeight : bitmap.getHeight();
        if (mTransformation != null) {
            bitmap = mTransformation.transform(POOL, bitmap, w, h);
        }
        if (mTranscodeClass == Bitmap.class) {
            target.onResourceReady((TranscodeType) bitmap, null);
        } else {
            target.onResourceReady((TranscodeType) new BitmapDrawable(mContext.getResources(), bitmap), null);
        }
    }

    private File download(Object model) throws IOException {
        String url = model instanceof GlideUrl ? ((GlideUrl) model).toStringUrl() : String.valueOf(model);
        File dir = new File(mContext.getCacheDir(), "glide-download");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, Integer.toHexString(url.hashCode()));
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
        }
        return out;
    }
}
