/*
 * Static counters for recommendation statistics: a count, a map of delays and two timestamps;
 * resetValueInfo clears the count and map but leaves both timestamps unchanged.
 */
package com.didi.flp.v2.omega;

import java.util.HashMap;

public class LocRecAlgoOmegaUtils {

	
	public static int locRecFromAlgoCount = 0;
	public static HashMap<Long, Long> delayInfoMap = new HashMap<Long, Long>();
	
	public static long lastOmegaUploadTime = 0;
	public static long lastLocRecFromAlgoTime = 0;

	
	/**
	 * 重置统计量
	 */
	public static void resetValueInfo() {
		locRecFromAlgoCount = 0;
		delayInfoMap.clear();
	}
	
}
