package com.didi.navi.outer.navigation;

/**
 * 对外提供的日志回调接口
 */
public interface NavigationLogger {

	/**
	 * 日志输出回调
	 * @param level 日志级别
	 * @param content 日志内容
	 */
	void onLog(int level, String content);
	
}
