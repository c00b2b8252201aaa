// Stand-in for the wifi/cell AP trace uploader (collection and upload to a trace server are not
// part of this build). It keeps the state its callers set and read back (level, global mode, log
// interface, running) and uploads nothing. Owner: helper "location".
package com.telvevan.common.tracesdk;

import android.content.Context;

public class TraceManager {
    private static volatile TraceManager sInstance;

    private int mLevel;
    private boolean mGlobal;
    private boolean mRunning;
    private IBamaiLogInterface mLogInterface;

    private TraceManager() {
    }

    public static TraceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TraceManager.class) {
                if (sInstance == null) {
                    sInstance = new TraceManager();
                }
            }
        }
        return sInstance;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setGlobal(boolean global) {
        mGlobal = global;
    }

    public boolean isGlobal() {
        return mGlobal;
    }

    public void setBamaiLogInterface(IBamaiLogInterface logInterface) {
        mLogInterface = logInterface;
    }

    public synchronized void startTrace() {
        mRunning = true;
        if (mLogInterface != null) mLogInterface.log("trace start");
    }

    public synchronized void stopTrace() {
        mRunning = false;
        if (mLogInterface != null) mLogInterface.log("trace stop");
    }

    public synchronized boolean isRunning() {
        return mRunning;
    }
}
