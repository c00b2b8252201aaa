package com.didi.map.element.draw.track

/**
 * 当前使用实况图关闭实况图后客户端上报
 * page_id:页面标识
 * poi_id:服务中沿途召回poi_id
 * close_type:关闭实况图类型，见下列穷举值：close_type
 * cancel：点击取消按钮
 * confirm：点击确定按钮上车后
 * dragmap：拖动地图
 */
internal enum class LivePicCloseType(val value:String) {
    /**
     * value is the string reported as close_type; renaming it changes the reported data.
     */
    CANCEL("cancel"),
    CONFIRM("confirm"),
    DRAGMAP("dragmap")
}
