// Stand-in for the sensor-trace uploader (sending trace records to a trace server), which is not
// part of this build. It keeps the settings its callers make and uploads nothing.
// Owner: helper "location".
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.os.Handler;

public class UploadManager {
    private static volatile UploadManager sInstance;

    private Handler mWorkHandler;
    private long mUploadInterval;

    public static UploadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UploadManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadManager();
                }
            }
        }
        return sInstance;
    }

    public void setWorkHandler(Handler handler) {
        mWorkHandler = handler;
    }

    public void setUploadInterval(long interval) {
        mUploadInterval = interval;
    }

    public long getUploadInterval() {
        return mUploadInterval;
    }
}
