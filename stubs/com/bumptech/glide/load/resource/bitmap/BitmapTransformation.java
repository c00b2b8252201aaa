// Stand-in for Glide's BitmapTransformation (an AAR Maven cannot use): turns a loaded bitmap into the
// one shown, at the target's size.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public abstract class BitmapTransformation {
    @NonNull
    public abstract Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight);

    public abstract void updateDiskCacheKey(@NonNull MessageDigest messageDigest);
}
