package com.didi.flp;

/**
 * Where the fused provider writes its log lines.
 */
public interface IBamaiLogInterface {
    /**
     * forceLog is the second entry point for lines; both take one ready string.
     */
    void log(String log);

    void forceLog(String log);
}
