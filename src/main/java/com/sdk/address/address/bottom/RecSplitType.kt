/*
 * Recommendation list groupings, each with an Int tag: departure groups use 0–2 and destination
 * groups use 3–5.
 */
package com.sdk.address.address.bottom

//推荐列表中的分组方式
enum class RecSplitType(val type: Int) {
    DEPARTURE_PICKUP(0),//默认出发地类型
    DEPARTURE_HISTORY(1),
    DEPARTURE_NEARBY(2),

    DESTINATION_HISTORY(3),
    DESTINATION_HOT(4),
    DESTINATION_NEARBY(5)
}
