/*
 * Declares an RPC protocol type whose only member redeclares toString().
 */
package com.didichuxing.foundation.rpc;

/**
 * RPC 协议。
 */
public interface RpcProtocol {

    @Override
    String toString();
}
