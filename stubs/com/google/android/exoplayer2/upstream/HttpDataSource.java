// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): an HTTP data source.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
