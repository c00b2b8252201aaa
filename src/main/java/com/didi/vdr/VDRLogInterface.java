package com.didi.vdr;

/**
 * Where the dead reckoning writes its log lines.
 */
public interface VDRLogInterface {
    void log(String log);

    /**
     * LogHelper.printForceLog calls this method, and printLog calls log.
     */
    void forceLog(String log);
}
