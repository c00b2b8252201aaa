/*
 * Logging sink set through LogHelper.setLogInterface; LogHelper calls only forceLog.
 */
package com.didichuxing.coordinate.transformation;

public interface VDRLogInterface {
    void forceLog(String log);

    void log(String log);
}
