/*
 * Static tallies for four VDR error-code types, plus a lost-ESKF flag and an upload time; the
 * validity check reports whether any tally is positive, and the reset zeroes only the tallies.
 */
package com.didi.flp.v2.omega;

import java.util.Arrays;

public class VdrErrorCodeOmegaUtils {

	/**
	 * 0-3 vdr error code type
	 * 
	 */
	public static int[] vdrErrorCodeCountArray = new int[4];
	public static boolean justLostEskf = false;
	public static long lastOmegaUploadTime = 0;

	/**
	 * vdrErrorCodeCountArray 是否至少一个元素大于0
	 */
	public static boolean isVdrErrorCodeCountArrayValid() {
		if (null == vdrErrorCodeCountArray) {
			return false;
		}

		for (int idx = 0; idx < vdrErrorCodeCountArray.length; ++idx) {
			if (vdrErrorCodeCountArray[idx] > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 重置统计量
	 */
	public static void resetCountArray() {
		// Zeroes the elements in place, keeping the same array of length 4; justLostEskf and
		// lastOmegaUploadTime are not touched.
		Arrays.fill(vdrErrorCodeCountArray, 0);
	}

}
