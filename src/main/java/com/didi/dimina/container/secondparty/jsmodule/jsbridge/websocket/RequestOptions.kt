package com.didi.dimina.container.secondparty.jsmodule.jsbridge.websocket

import java.util.ArrayList
import java.util.HashMap

/**
 * WebSocket 连接请求的配置选项
 *
 * @param url WebSocket 服务地址
 * @param protocols 指定子协议列表，可为null
 * @param header 自定义请求头，可为null
 * @param timeout 连接超时时间
 * @param tcpNoDelay 是否启用TCP_NODELAY选项，默认true
 * @param perMessageDeflate 是否启用消息压缩，默认true
 */
data class RequestOptions(
    val url: String?,
    val protocols: ArrayList<String>?,
    val header: HashMap<String, String>? = null,
    val timeout: Long,
    val tcpNoDelay: Boolean = true,
    val perMessageDeflate: Boolean = true,
)
