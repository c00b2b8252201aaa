// Stand-in for Glide's RequestManager (an AAR Maven cannot use): starts a RequestBuilder for a model,
// as a Drawable or as a Bitmap, and clears a view's or a target's load.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Unlike Glide's RequestManager, this one follows no activity or fragment lifecycle, so loads are
 * never paused or cleared when the screen stops or is destroyed.
 */
public class RequestManager {
    private final Context mContext;

    RequestManager(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a null Context");
        }
        mContext = context;
    }

    @NonNull
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(mContext, Bitmap.class);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable String string) {
        return new RequestBuilder<>(mContext, Drawable.class).load(string);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Object model) {
        return new RequestBuilder<>(mContext, Drawable.class).load(model);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        return new RequestBuilder<>(mContext, Drawable.class).load(resourceId);
    }

    @NonNull
    public RequestBuilder<Drawable> load(@Nullable File file) {
        return new RequestBuilder<>(mContext, Drawable.class).load(file);
    }

    public void clear(@NonNull View view) {
        RequestBuilder.clear(view);
    }

    public void clear(@NonNull Target<?> target) {
        RequestBuilder.clear(target);
    }
}
