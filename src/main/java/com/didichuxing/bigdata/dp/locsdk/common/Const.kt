package com.didichuxing.bigdata.dp.locsdk.common

// 常用常量
object Const {

    // 调试开关
    const val IS_DEBUG = false

    // SDK log 统一标签
    const val SDK_TAG = "DLS"

    // KEY: gps数据来源
    const val KEY_GPS_SOURCE: String = "didi_gps_source"

    // value: gps数据来源：默认值：系统
    const val GPS_SOURCE_SYSTEM: Int = 0

    // value: gps数据来源：蓝牙获取绝对值
    const val GPS_SOURCE_BLUETOOTH_ABSOLUTE: Int = 11

    // value: gps数据来源：蓝牙获取相对值
    const val GPS_SOURCE_BLUETOOTH_RELATIVE: Int = 12

    // value: gps数据来源：VDR
    const val GPS_SOURCE_VDR: Int = 13

    // value: gps数据来源：ESKF
    const val GPS_SOURCE_ESKF: Int = 14
}
