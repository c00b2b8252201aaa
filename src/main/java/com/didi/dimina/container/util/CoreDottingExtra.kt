package com.didi.dimina.container.util

/**
 * 用于构造打点额外信息的辅助类
 *
 * example :
 * val extraInfo = CoreDottingExtra.create()
 *     .with("key1", 1)
 *     .with("key2", 2)
 *     .with("key3", 3)
 *     .toInfo()
 *
 * return 内容为 : {"key1":1,"key2":2,"key3":3}
 */
class CoreDottingExtra {

    /**
     * HashMap keeps no insertion order, so toInfo may emit keys in any order, and a repeated key
     * keeps only its last value.
     */
    private val hashMap = HashMap<String, Any?>()

    companion object {

        @JvmStatic
        fun create() : CoreDottingExtra {
            return CoreDottingExtra()
        }


    }

    /**
     * 添加打点参数
     * @param key String, 键值
     * @param value Any, 属性值
     * @return CoreDottingExtra
     */
    fun with(key: String, value: Any?) : CoreDottingExtra{
        hashMap[key] = value
        return this
    }

    /**
     * Only String values are quoted; null becomes bare null and other values use toString. Quotes
     * inside keys or strings are not escaped, so such input yields invalid JSON.
     */
    fun toInfo(): String {
        val list = mutableListOf<Any>()
        hashMap.map { (key, value) ->
            val strValue = (value as? String)?.let {
                "\"${it}\""
            } ?: value.toString()
            list.add("\"${key}\":${strValue}")
        }
        // An empty builder gives "{}".
        return list.joinToString(",", "{", "}")
    }

}
