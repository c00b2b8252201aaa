/*
 * Holds the title, content and extra_param read from a push msg_body. Equality and hashing cover
 * all three fields.
 */
package com.garmetro.rnpush

// 结构体，可自行修改
class UnifyMessageBody {
    val title: String? = null
    val content: String? = null
    private val extra_param: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnifyMessageBody) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (extra_param != other.extra_param) return false
        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null String? gives 0 in Kotlin, so null fields hash without error.
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + extra_param.hashCode()
        return result
    }

    override fun toString(): String {
        return "UnifyMessageBody(title=$title, content=$content, extra_param=$extra_param)"
    }
}
