/*
 * Forwards forced log messages to an optional VDRLogInterface held in a lazily created
 * holder-class singleton. Until setLogInterface is called, messages are dropped.
 */
package com.didichuxing.coordinate.transformation;

public class LogHelper {
    private static class SingleHolder {
        private static LogHelper sInstance = new LogHelper();
    }

    private LogHelper() {
    }

    private VDRLogInterface mLogInterface;

    public static LogHelper getInstance() {
        return SingleHolder.sInstance;
    }

    public void setLogInterface(VDRLogInterface logInterface) {
        mLogInterface = logInterface;
    }

    public void printForceLog(String msg) {
        if (mLogInterface != null) {
            mLogInterface.forceLog(msg);
        }
    }
}
