// Stand-in for Glide (com.github.bumptech.glide, an AAR Maven cannot use): Glide.with(context) gives
// the RequestManager that starts loads.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        // Unlike Glide, which reuses a lifecycle-scoped manager, this returns a new manager on
        // every call.
        return new RequestManager(context);
    }
}
