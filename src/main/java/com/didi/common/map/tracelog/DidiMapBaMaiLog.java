/*
 * Sends log messages to up to two places: the Android system log when debug logging is on, and the
 * SDK Logger for INFO and above when the second flag is on. Both flags are static, so they are
 * shared by every caller in the process and can be changed at any time through the two setters.
 * The public i entry goes through safeLog, which swallows exceptions, so a bad format string never
 * reaches the caller. The message is formatted at most once and the same text is reused for both
 * places.
 */
package com.didi.common.map.tracelog;

import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class DidiMapBaMaiLog {

    /**
     * SDK logger that receives only INFO, WARN and ERROR messages; lower levels are filtered out
     * before it is reached.
     */
    private static Logger logger = LoggerFactory.getLogger("DidiMapBaMaiLog");

    /**
     * Debug output to the Android log is off by default and SDK logging is on by default; both are
     * plain static fields with no synchronization.
     */
    private static boolean DEBUG_LOG_ENABLE = false;
    private static boolean BAMAI_LOG_ENABLE = true;

    public static void setDebugEnable(boolean debugEnable) {
        DEBUG_LOG_ENABLE = debugEnable;
    }

    public static void setBaMaiLogEnable(boolean baMaiLogEnable) {
        BAMAI_LOG_ENABLE = baMaiLogEnable;
    }

    /**
     * Catches any Exception, such as an IllegalFormatException when the args do not match the
     * format, so logging cannot break the calling code. Errors are not caught.
     */
    private static void safeLog(int level, Throwable t, String tag, String format, Object... args) {
        try {
            log(level, t, tag, format, args);
        } catch (Exception e) {
        }
    }

    private static void log(int level, Throwable t, String tag, String format, Object... args) {

        // An empty format is still logged when a throwable is present; only the case with no text
        // and no throwable is skipped.
        if (TextUtils.isEmpty(format) && t == null) {
            return;
        }

        // The jump info is always the empty string here, so the debug text ends with a trailing
        // space.
        TagInfo tagInfo = new TagInfo(tag, "");

        String textStingForDebug = null;
        if (DEBUG_LOG_ENABLE) {

            // This text is kept so the SDK branch below does not format the same message a second
            // time.
            textStingForDebug = TextUtils.isEmpty(format) ? "" : String.format(format, args);
            // Example: tag "Nav", format "x=%d" and args {3} give "Nav x=3 ".
            String logText = new StringBuffer().append(tagInfo.tagName).append(" ").append(textStingForDebug).append(" ").append(tagInfo.jumpInfo).toString();
            if (!TextUtils.isEmpty(logText)) {
                // Levels other than these five, such as ASSERT, match no case and write nothing to
                // the Android log.
                switch (level) {
                    case Log.VERBOSE:
                        Log.v(tag, logText);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, logText);
                        break;
                    case Log.INFO:
                        Log.i(tag, logText);
                        break;
                    case Log.WARN:
                        Log.w(tag, logText, t);
                        break;
                    case Log.ERROR:
                        Log.e(tag, logText, t);
                        break;
                }
            }
        }

        if (BAMAI_LOG_ENABLE) {
            // VERBOSE and DEBUG sort below INFO in the Android level constants, so they go only to
            // the system log.
            if (level < Log.INFO) {
                return;
            }

            String text = null;
            // This branch runs when debug logging is off and the text has not been formatted yet.
            if (textStingForDebug == null) {
                text = TextUtils.isEmpty(format) ? "" : String.format(format, args);
            } else {
                text = textStingForDebug;
            }
            switch (level) {
                case Log.INFO:
                    logger.info("%s %s", tagInfo.tagName, text);
                    break;
                case Log.WARN:
                    // With a throwable, the message is formatted here into a single string and
                    // passed together with the throwable, instead of as a format with arguments.
                    if (null == t) {
                        logger.warn("%s %s", tagInfo.tagName, text);
                    } else {
                        logger.warn(String.format("%s %s", tagInfo.tagName, text), t);
                    }
                    break;
                case Log.ERROR:
                    if (null == t) {
                        logger.error("%s %s", tagInfo.tagName, text);
                    } else {
                        logger.error(String.format("%s %s", tagInfo.tagName, text), t);
                    }
                    break;
            }

        }
    }

    /**
     * Send a INFO log message
     *
     * @param tag    Used to identify the source of a log message.  It usually identifies
     *               the class or activity where the log call occurs.
     * @param format Text message.
     * @param args   The args fill the placeholders in the text.
     */
    public static void i(String tag, String format, Object... args) {
        // Always passes a null throwable, so calls through this method never reach the throwable
        // branches for WARN or ERROR.
        safeLog(Log.INFO, null, tag, format, args);
    }

    /**
     * Pairs the caller's tag with extra jump text that is appended to debug output.
     */
    private static class TagInfo {
        private String tagName;
        private String jumpInfo;

        private TagInfo(String tagName, String jumpInfo) {
            this.tagName = tagName;
            this.jumpInfo = jumpInfo;
        }
    }
}
