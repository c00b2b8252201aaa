/*
 * Runs a rectangle link query on the main thread and lets the caller wait for it with a timeout.
 * The class is its own single-count latch, so an instance answers only one query; on a reused
 * instance, await returns at once with the earlier result.
 */
package com.didi.flp.v2;

import android.os.Handler;
import android.os.Looper;

import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.utils.StringUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FishboneQuery extends CountDownLatch {
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;
    private LinkBrief[] mResult = null;

    public FishboneQuery() {
        super(1);
    }

    /**
     * Returns null on timeout or interrupt. When called from the main thread, the posted read
     * cannot run before await times out.
     */
    public LinkBrief[] queryForResult(int minx, int miny, int maxx, int maxy, long timeoutMills) {
        try {
            query(minx, miny, maxx, maxy);
            if (!await(timeoutMills, TimeUnit.MILLISECONDS)) {
                return null;
            }
            return mResult;
        } catch (InterruptedException e) {
            return null;
        }
    }

    private Runnable read = new Runnable() {
        @Override
        public void run() {
            try {
                mResult = JniUtils.queryLinkByRec(minX, minY, maxX, maxY);
            } catch (Throwable e) {
                StringUtils.toBamai("[FLP] --> load fishbone exception : "
                        + e.getMessage());
            }
            // Counts down even after an exception, so the caller gets a null result without
            // waiting for the timeout.
            countDown();
        }
    };

    private void query(int minx, int miny, int maxx, int maxy) {
        this.minX = minx;
        this.minY = miny;
        this.maxX = maxx;
        this.maxY = maxy;
        new Handler(Looper.getMainLooper()).post(read);
    }
}
