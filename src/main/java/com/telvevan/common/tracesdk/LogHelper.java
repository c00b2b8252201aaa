package com.telvevan.common.tracesdk;

/**
 * Log of the trace SDK, written through the log interface the host set on the TraceManager.
 */
public class LogHelper {
    private static volatile IBamaiLogInterface sLogInterface;

    public static void setLogInterface(IBamaiLogInterface logInterface) {
        sLogInterface = logInterface;
    }

    public static void writeToFile(String log) {
        // Read the volatile field once, so a concurrent reset to null cannot land between the
        // check and the call.
        IBamaiLogInterface logInterface = sLogInterface;
        if (logInterface != null && log != null) {
            logInterface.log(log);
        }
    }
}
