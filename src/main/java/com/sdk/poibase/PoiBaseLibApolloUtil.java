/*
 * Exposes two Apollo feature toggles as static booleans; only the logging toggle guards against an
 * incompatible Apollo library, returning false when that call cannot link.
 */
package com.sdk.poibase;

import com.didichuxing.apollo.sdk.Apollo;

public class PoiBaseLibApolloUtil {

	/**
	 *设置打点日志开关
	 */
	public static boolean getMaplogenableswV2() {
		try {
			return Apollo.getToggle("map_log_enable_switcher_2").allow();
		} catch (IncompatibleClassChangeError e) {
			return false;
		}
	}

	/**
	 * 是否允许变更出发地
	 */
	public static boolean isAllowModifyDeparture() {
        return Apollo.getToggle("pick_up_session_front").allow();
	}
}
