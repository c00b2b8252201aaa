/*
 * Abstract response body in the okhttp3 3.x shape: subclasses supply a type, a length and a
 * BufferedSource, and the final helpers read from that source. bytes and string consume the source
 * and then close the body, so callers should read a body only once. The create factories build
 * bodies over okio Buffers or any given source. of adapts an okhttp3 body and forwards reads and
 * close to it.
 */
package fensalia;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 响应体（okhttp3 3.x 接口）。
 */
public abstract class ResponseBody implements Closeable {

    public abstract MediaType contentType();

    /**
     * @return 长度，未知时为 -1
     */
    public abstract long contentLength();

    public abstract BufferedSource source();

    public final InputStream byteStream() {
        // The stream reads the body's source; closing the stream or the body ends that source.
        return source().inputStream();
    }

    public final byte[] bytes() throws IOException {
        BufferedSource source = source();
        try {
            return source.readByteArray();
        } finally {
            close();
        }
    }

    public final String string() throws IOException {
        BufferedSource source = source();
        try {
            MediaType type = contentType();
            // The charset comes from the content type when it declares one, otherwise UTF-8. For
            // example, "text/html; charset=iso-8859-1" decodes as ISO-8859-1, while
            // "application/json" decodes as UTF-8.
            Charset charset = type != null ? type.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            return source.readString(charset);
        } finally {
            close();
        }
    }

    @Override
    public void close() {
        try {
            // Because the IOException is dropped, close() needs no throws clause, and bytes and
            // string can call it in finally without masking their own result.
            source().close();
        } catch (IOException ignored) {
            // closing quietly, as okhttp3 does
        }
    }

    public static ResponseBody create(MediaType contentType, String content) {
        Charset charset = StandardCharsets.UTF_8;
        // Text is encoded in the type's charset if it names one, else in UTF-8, and unlike
        // RequestBody.create the type is left unchanged. The length is the encoded size, e.g. "é"
        // in UTF-8 gives 2.
        if (contentType != null && contentType.charset() != null) {
            charset = contentType.charset();
        }
        Buffer buffer = new Buffer().writeString(content, charset);
        return create(contentType, buffer.size(), buffer);
    }

    public static ResponseBody create(MediaType contentType, byte[] content) {
        Buffer buffer = new Buffer().write(content);
        return create(contentType, content.length, buffer);
    }

    public static ResponseBody create(final MediaType contentType, final long contentLength,
                                      final BufferedSource content) {
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public BufferedSource source() {
                // Returns the same source every time, so successive reads continue where the last
                // one stopped.
                return content;
            }
        };
    }

    static ResponseBody of(final okhttp3.ResponseBody body) {
        return new ResponseBody() {
            @Override
            public MediaType contentType() {
                return MediaType.of(body.contentType());
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                return body.source();
            }

            // Overridden so that closing goes to the okhttp3 body itself rather than only to its
            // source.
            @Override
            public void close() {
                body.close();
            }
        };
    }
}
