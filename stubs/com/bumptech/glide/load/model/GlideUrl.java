// Stand-in for Glide's GlideUrl (an AAR Maven cannot use): a remote URL to load.
package com.bumptech.glide.load.model;

import androidx.annotation.NonNull;

/**
 * No equals or hashCode here, so two GlideUrls of one url are unequal, unlike Glide's.
 */
public class GlideUrl {
    private final String mUrl;

    public GlideUrl(String url) {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        mUrl = url;
    }

    @NonNull
    public String toStringUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
