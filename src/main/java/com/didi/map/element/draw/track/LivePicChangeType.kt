package com.didi.map.element.draw.track

/**
 * 滚条展示时客户端上报当前使用的配置信息
 * change_type:
 * 实况图切换方式，如下列值：
 * roller：滚条
 * clickrecs：点击实况图artp
 */
internal enum class LivePicChangeType(val value:String) {
    /**
     * value is the string reported as change_type, so it must not be renamed.
     */
    ROLLER("roller"),
    CLICKRECS("clickrecs")
}
