// Stand-in for Glide's SimpleTarget (an AAR Maven cannot use): a Target whose only required
// callback is onResourceReady.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * No getSize here; Glide's asks for Target.SIZE_ORIGINAL unless it is given a size.
 */
public abstract class SimpleTarget<Z> implements Target<Z> {
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
