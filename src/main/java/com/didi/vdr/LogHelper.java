/*
 * A process-wide singleton forwards log lines to whichever VDRLogInterface the host set last.
 * While none is set, both print methods drop the message.
 */
package com.didi.vdr;

/**
 * Log of the dead reckoning, written through the interface the host set.
 */
public class LogHelper {
    private static final LogHelper sInstance = new LogHelper();

    private volatile VDRLogInterface mLogInterface;

    public static LogHelper getInstance() {
        return sInstance;
    }

    public void setLogInterface(VDRLogInterface logInterface) {
        mLogInterface = logInterface;
    }

    public void printLog(String msg) {
        // The volatile field is copied into a local once, so a concurrent setLogInterface(null)
        // cannot null it between the check and the call.
        VDRLogInterface logInterface = mLogInterface;
        if (logInterface != null) {
            logInterface.log(msg);
        }
    }

    public void printForceLog(String msg) {
        VDRLogInterface logInterface = mLogInterface;
        if (logInterface != null) {
            logInterface.forceLog(msg);
        }
    }
}
