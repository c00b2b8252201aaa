/*
 * Writes tagged messages to a file logger and, in debug mode, to Logcat. A remote toggle fixes the
 * minimum level for the file logger once, when the class loads. Only the INFO entry point is
 * exposed, so every call goes through log with Log.INFO.
 */
package com.didi.map.hawaii;

import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class MR2LogSTripync {
    private static Logger mNewLogger = LoggerFactory.getLogger("logback","maprouter2");
	
	private static volatile boolean mDebugModeEnabled = false;
	private static int logLevel = Log.INFO;
	
	static{
		// When the toggle is off, the threshold stays at INFO; otherwise it comes from the "level"
		// parameter, defaulting to INFO.
		IToggle toggle = Apollo.getToggle("maprouterv2_bamai_log_level");
		if(toggle.allow()){
			logLevel =toggle.getExperiment().getParam("level", Log.INFO);
		}else{
			//Default
			logLevel = Log.INFO;
		}
	}
	
	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}
	
	/**
	 * The file write and the Logcat write are decided independently. For example, with a threshold
	 * of Log.WARN (5), an INFO (4) message skips the file but still reaches Logcat if debug mode
	 * is on. VERBOSE messages and unknown levels are dropped.
	 */
	private static void log(int level, String tag, String msg) {
		switch (level) {
		case Log.VERBOSE:
			break;
		case Log.DEBUG:
			if(level >= logLevel){
				mNewLogger.debug("D/[" + tag + "] : "+msg);
			}
			if (mDebugModeEnabled) {
				Log.d(tag, msg);
			}
			break;
		case Log.INFO:
			if(level >= logLevel){
				mNewLogger.info("I/[" + tag + "] : "+msg);
			}
			if (mDebugModeEnabled) {
				Log.i(tag, msg);
			}
			break;
		case Log.WARN:
			if(level >= logLevel){
				mNewLogger.warn("W/[" + tag + "] : "+msg);
			}
			if (mDebugModeEnabled) {
				Log.w(tag, msg);
			}
			break;
		case Log.ERROR:
			if(level >= logLevel){
				mNewLogger.error("E/[" + tag + "] : "+msg);
			}
			if (mDebugModeEnabled) {
				Log.e(tag, msg);
			}
			break;
		}
	}
}
