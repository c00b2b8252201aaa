// Stand-in for Glide's CustomTarget (an AAR Maven cannot use): a Target that must handle
// onResourceReady and onLoadCleared.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Unlike Glide's, this target keeps no size or request, and it reports no size.
 */
public abstract class CustomTarget<T> implements Target<T> {
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }
}
