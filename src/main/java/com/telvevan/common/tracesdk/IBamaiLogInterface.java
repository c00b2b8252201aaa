package com.telvevan.common.tracesdk;

/**
 * Where the trace SDK writes its log lines.
 */
public interface IBamaiLogInterface {
    /**
     * Called with one line at a time; LogHelper never passes null here.
     */
    void log(String log);
}
