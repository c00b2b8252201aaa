/*
 * Immutable name and value pair for a header; either part may be null, and toString renders it as
 * "Name: value", like a raw header line.
 */
package com.didichuxing.foundation.net.http;

/**
 * HTTP 头部的简单实现。
 */
public class SimpleHttpHeader implements HttpHeader {

    private final String mName;

    private final String mValue;

    public SimpleHttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName + ": " + mValue;
    }
}
