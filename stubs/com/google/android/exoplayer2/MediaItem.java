// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the URI to play.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static final class Builder {
        private Uri mUri;

        public Builder setUri(String uri) {
            mUri = uri == null ? null : Uri.parse(uri);
            return this;
        }

        public Builder setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(mUri);
        }
    }
}
