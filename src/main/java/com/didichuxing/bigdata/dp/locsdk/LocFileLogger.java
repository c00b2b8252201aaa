/*
 * Appends time-stamped, level-tagged lines to a per-day text file, doing all disk work on one
 * background HandlerThread. init must run and setLogPath must supply a directory before anything
 * is written; until then writeLog drops lines silently. info, warn and error build a line through
 * formatLog on the caller's thread, then writeLog posts a task that opens the day's file in append
 * mode. destroy discards queued writes and stops the thread, and a later init starts a fresh one.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.telvevan.common.tracesdk.TraceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LocFileLogger {
    /**
     * Time-of-day prefix for each line, e.g. 14:03:07.215.
     */
    private static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
    /**
     * Day stamp used in the file name, so each calendar day gets its own file.
     */
    private static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    private Handler mFileLoggerHandler = null;
    private File mLogPath;
    private Context mContext;

    void init(Context context) {
        // The application context is kept so the logger does not hold on to a shorter-lived
        // context.
        mContext = context.getApplicationContext();
        // Repeated init calls reuse the existing thread instead of starting another.
        if (mFileLoggerHandler == null) {
            final HandlerThread handlerThread = new HandlerThread("LocSDKFileLoggerThread");
            handlerThread.start();

            mFileLoggerHandler = new Handler(handlerThread.getLooper());
        }
    }

    void destroy() {
        if (mFileLoggerHandler != null) {
            // Pending writes are discarded before the looper quits, so lines queued before destroy
            // may never reach disk.
            mFileLoggerHandler.removeCallbacksAndMessages(null);
            mFileLoggerHandler.getLooper().quit();
            mFileLoggerHandler = null;
        }
    }

    void setLogPath(File logPath) {
        mLogPath = logPath;
    }

    public void info(final String format, final Object... args) {
        writeLog(formatLog("I", format, args));
    }

    public void warn(final String format, final Object... args) {
        writeLog(formatLog("W", format, args));
    }

    public void error(final String format, final Object... args) {
        writeLog(formatLog("E", format, args));
    }

    private static String formatLog(String level, String format, Object... args) {
        if (level == null || format == null) {
            return null;
        }

        try {
            String time = LOG_DATE_FORMAT.format(new Date());
            // For info("fix %d", 3) this yields "14:03:07.215 I/fix 3"; a format/argument mismatch
            // throws and the method returns null instead.
            return time + " " + level + "/" + String.format(Locale.getDefault(), format, args);
        } catch(Exception e) {
            return null;
        }
    }

    private void writeLog(String log) {
        // Fields are copied to locals so the check and the posted task see one consistent set even
        // if destroy or setLogPath run meanwhile.
        final Context context = mContext;
        final Handler handler = mFileLoggerHandler;
        final File logPath = mLogPath;
        if (context == null || handler == null || logPath == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    // The directory is created lazily on the first write, not in setLogPath.
                    if (!logPath.exists()) {
                        logPath.mkdirs();
                    }

                    String uid = TraceUtils.getUid(context);
                    // Name is uid_locsdk_ plus the yyyyMMdd date at write time, so a line queued
                    // just before midnight lands in the next day's file.
                    String dateFileName = uid + "_locsdk_" + FILE_DATE_FORMAT.format(new Date()) + ".txt";
                    // Append mode keeps earlier lines of the same day.
                    outputStream = new FileOutputStream(new File(logPath, dateFileName), true);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                    outputStreamWriter.write(log);
                    outputStreamWriter.write("\n");
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                } catch (Exception e) {
                    // logging failures are ignored
                } finally {
                    // Closing here also covers the case where the writer was never created or
                    // writing threw.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }
}
