package com.didi.dimina.container.ui.loadpage

/**
 * Implementations get the new screen status as a bare Int; the codes are not defined here.
 */
interface ScreenConfigChangeListener {

    /**
     * 检测屏幕变化
     * @param status 屏幕状态
     */
    fun onConfigChange(status: Int)
}
