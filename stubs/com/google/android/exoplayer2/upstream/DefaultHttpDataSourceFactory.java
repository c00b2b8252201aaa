// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the HTTP data source factory, keeping its user agent.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
