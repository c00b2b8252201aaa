/*
 * Sends info and error messages to PoiBaseBamaiLog, which is configured once at class load from
 * Constant.DEBUG and an Apollo toggle; callers may also ask for a UI-stream copy.
 */
package com.sdk.poibase;

import android.os.Handler;
import android.os.Looper;

import com.didichuxing.apollo.sdk.Apollo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PoiBaseLog {
	private static final String PREFIX = "maplog: ";
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("#HH:mm:ss.sss ", Locale.getDefault());
	
	static{
		PoiBaseBamaiLog.setDebugEnable(Constant.DEBUG);
		PoiBaseBamaiLog.setBaMaiLogEnable(Apollo.getToggle("poibase_log_enable_switch").allow());
	}
	
	/**
	 * Only this overload appends the prefix to the tag, e.g. tag "Poi" becomes "Poimaplog: ";
	 * error messages keep their tag unchanged.
	 */
	public static void i(String Tag, String message) {
		i(Tag + PREFIX, message, false);
	}
	
	/**
	 * The shorter overloads pass false, so the UI stream is reached only when a caller asks for
	 * it.
	 */
	public static void i(String Tag, String message, boolean log2UIStream) {
		PoiBaseBamaiLog.i(Tag,message);
		if(log2UIStream){
			log2UIStream(Tag,message);
		}
	}
	
	public static void e(String Tag, String message) {
		e(Tag,message, false);
	}
	
	public static void e(String Tag, String message, boolean log2UIStream) {
		PoiBaseBamaiLog.e(Tag,message);
		if(log2UIStream){
			log2UIStream(Tag,message);
		}
	}
	
	public static void log2UIStream(String Tag, String message) {
		log2UIStream(Tag, message, null);
	}
	
	public static void log2UIStream(String Tag, String message , Throwable stackchain) {
		if (!Constant.DEBUG) {
			return;
		}
	}
}
