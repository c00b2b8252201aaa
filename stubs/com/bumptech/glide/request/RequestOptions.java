// Stand-in for Glide's RequestOptions (an AAR Maven cannot use): placeholder and error drawables
// that RequestBuilder.apply takes over.
package com.bumptech.glide.request;

import androidx.annotation.NonNull;

public class RequestOptions {
    /**
     * Public fields here; Glide keeps its options private behind the builder methods.
     */
    public int mPlaceholderId;
    public int mErrorId;

    @NonNull
    public RequestOptions placeholder(int resourceId) {
        mPlaceholderId = resourceId;
        return this;
    }

    @NonNull
    public RequestOptions error(int resourceId) {
        mErrorId = resourceId;
        return this;
    }
}
