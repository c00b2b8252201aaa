// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the local file data source.
package com.google.android.exoplayer2.upstream;

public final class FileDataSource implements DataSource {
    private FileDataSource() {
    }

    public static final class Factory implements DataSource.Factory {
    }
}
