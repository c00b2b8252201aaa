/*
 * Base class for HTTP entities, plus factories that wrap a string, a byte array or a stream. The
 * string factories encode text with the content type's charset, or with UTF-8 when there is no
 * type or no usable charset, and then hand over to the byte-array form. Subclasses supply the
 * content stream; by default writeTo copies that stream to the output and close does nothing.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 消息体。
 */
public abstract class HttpBody implements HttpEntity {

    public static HttpBody newInstance(String contentType, String content) {
        return newInstance(MimeType.parse(contentType), content);
    }

    public static HttpBody newInstance(MimeType contentType, String content) {
        // For example, "text/plain; charset=ISO-8859-1" turns "é" into one byte, while a type
        // without a charset gives two UTF-8 bytes.
        Charset charset = contentType != null ? contentType.getCharset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        return newInstance(contentType, content == null ? new byte[0] : content.getBytes(charset));
    }

    public static HttpBody newInstance(String contentType, byte[] content) {
        return newInstance(MimeType.parse(contentType), content);
    }

    public static HttpBody newInstance(final MimeType contentType, final byte[] content) {
        // A null array becomes an empty body; the given array is kept without a copy, so later
        // edits to it change the body.
        final byte[] bytes = content == null ? new byte[0] : content;
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public InputStream getContent() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public long getContentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(bytes);
            }
        };
    }

    public static HttpBody newInstance(final MimeType contentType, final InputStream content, final long length) {
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public InputStream getContent() {
                // Every call returns the same stream, so the content can be read only once; the
                // length is whatever the caller passed.
                return content;
            }

            @Override
            public long getContentLength() {
                return length;
            }

            @Override
            public void close() throws IOException {
                content.close();
            }
        };
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = getContent();
        if (in == null) {
            return;
        }
        // Copies in 8192-byte chunks until the end of the stream and leaves the stream open.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    @Override
    public void close() throws IOException {
    }
}
