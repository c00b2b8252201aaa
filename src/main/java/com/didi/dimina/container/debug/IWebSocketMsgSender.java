/*
 * Declares a WebSocket sender: connect to a host with a status callback, send messages, then close
 * or destroy it.
 */
package com.didi.dimina.container.debug;

import com.didi.dimina.container.DMMina;

public interface IWebSocketMsgSender {

    boolean startConnect(DMMina dmMina, String host, OnWebSocketStatus onWebSocketStatus);

    void doSend(String msg);

    void close(int code, String reason);

    void destroy();


    void sendMsgToIDE(String method,String params);
}
