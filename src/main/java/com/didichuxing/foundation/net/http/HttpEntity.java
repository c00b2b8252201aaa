/*
 * Contract for a message body: its media type, a content stream, its length, a way to write itself
 * to an output stream, and close to release it.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP 实体（请求或响应的消息体）。
 */
public interface HttpEntity extends Closeable {

    MimeType getContentType();

    InputStream getContent() throws IOException;

    /**
     * @return 内容长度，未知时为 -1
     */
    long getContentLength() throws IOException;

    void writeTo(OutputStream out) throws IOException;
}
