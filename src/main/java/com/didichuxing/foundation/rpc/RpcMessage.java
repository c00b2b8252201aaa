package com.didichuxing.foundation.rpc;

/**
 * RPC 消息。
 * <p> 该类用于描述 RPC 请求与响应的基本信息。
 */
public interface RpcMessage {

}
