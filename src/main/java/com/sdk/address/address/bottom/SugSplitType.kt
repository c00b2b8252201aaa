package com.sdk.address.address.bottom

//搜索建议列表中的分组方式
enum class SugSplitType(val type: Int) {
    DEFAULT(0),//默认类型
    DISTANCE_TIP(1),//距离结果页距离过远提示UI
}
