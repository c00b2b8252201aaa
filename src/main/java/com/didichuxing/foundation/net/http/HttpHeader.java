/*
 * A single header as a name and value pair.
 */
package com.didichuxing.foundation.net.http;

/**
 * HTTP 头部。
 */
public interface HttpHeader {

    String getName();

    String getValue();
}
