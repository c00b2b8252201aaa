// Stand-in for the logging SDK (com.didi.sdk.logging, not served): writes to android.util.Log.
package com.didi.sdk.logging;

/** A named logger; messages may carry String.format arguments. */
public interface Logger {
    void debug(String msg, Object... args);

    void info(String msg, Object... args);

    void warn(String msg, Object... args);

    void warn(String msg, Throwable t);

    void error(String msg, Object... args);

    void error(String msg, Throwable t);
}
