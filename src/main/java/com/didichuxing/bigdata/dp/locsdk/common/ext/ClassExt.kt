/*
 * Tests whether a class with this fully qualified name can be loaded.
 */
package com.didichuxing.bigdata.dp.locsdk.common.ext

/**
 * 通过获取class类，去进行判断是否存在对应的类
 */
fun String.isClassExists(): Boolean {
    return try {
        Class.forName(this)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
