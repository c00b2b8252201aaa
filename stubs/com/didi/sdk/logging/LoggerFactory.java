// Stand-in for the logging SDK (com.didi.sdk.logging, not served): writes to android.util.Log.
package com.didi.sdk.logging;

import android.util.Log;

/** Hands out loggers that write to logcat under their name. */
public class LoggerFactory {

    public static Logger getLogger(String name) {
        return new LogcatLogger(name);
    }

    public static Logger getLogger(String name, String module) {
        return new LogcatLogger(module + "/" + name);
    }

    private static final class LogcatLogger implements Logger {
        private final String mTag;

        LogcatLogger(String tag) {
            mTag = tag;
        }

        private static String format(String msg, Object... args) {
            return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
        }

        @Override
        public void debug(String msg, Object... args) {
            Log.d(mTag, format(msg, args));
        }

        @Override
        public void info(String msg, Object... args) {
            Log.i(mTag, format(msg, args));
        }

        @Override
        public void warn(String msg, Object... args) {
            Log.w(mTag, format(msg, args));
        }

        @Override
        public void warn(String msg, Throwable t) {
            Log.w(mTag, msg, t);
        }

        @Override
        public void error(String msg, Object... args) {
            Log.e(mTag, format(msg, args));
        }

        @Override
        public void error(String msg, Throwable t) {
            Log.e(mTag, msg, t);
        }
    }
}
