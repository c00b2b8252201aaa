package com.didi.dimina.container.secondparty.jsmodule.jsbridge.websocket

import fensalia.WebSocket

/**
 * WebSocket 任务封装类
 *
 * 封装已创建的WebSocket连接实例
 *
 * @param webSocket didihttp的WebSocket实例
 */
data class SocketTask(
    val webSocket: WebSocket?,
)
