/*
 * Builds the DownloadEngine used by callers. create returns an inner engine that wraps a
 * DownloadFileManager set up with the given Context and a GreenDownloadDao, and passes
 * downloadFile and release straight to it.
 */
package com.didichuxing.download.engine;

import android.content.Context;

import com.didichuxing.download.engine.load.DownloadFileManager;
import com.didichuxing.download.engine.load.DownloadRequest;
import com.didichuxing.download.greendao.GreenDownloadDao;

/**
 * create DownloadEngine
 */
public class DownloadFactory {

    private Context context;

    public DownloadFactory(Context context) {
        this.context = context;
    }

    public DownloadEngine create() {
        return new DefaultDownloadEngine(context);
    }

    private class DefaultDownloadEngine implements DownloadEngine {

        private DownloadFileManager mManager;

        /**
         * Each engine owns its own manager, so each create call starts a separate request queue.
         */
        DefaultDownloadEngine(Context context) {
            mManager = new DownloadFileManager.Builder()
                    .context(context)
                    .downloadDao(new GreenDownloadDao(context))
                    .builder();
        }

        @Override
        public void downloadFile(DownloadRequest downloadRequest) {
            mManager.downloadFile(downloadRequest);
        }

        @Override
        public void release() {
            mManager.release();
        }
    }
}
