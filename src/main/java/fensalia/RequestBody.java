/*
 * Abstract request body in the okhttp3 3.x shape, with factories for strings, ByteStrings, byte
 * ranges and files, and toOkHttp to adapt any body for sending. Each factory returns an anonymous
 * subclass whose contentLength and writeTo read the captured content. The same body can therefore
 * be written more than once while that content lasts. The adapter forwards every call to this body
 * at send time instead of copying it.
 */
package fensalia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

/**
 * 请求体（okhttp3 3.x 接口）。
 */
public abstract class RequestBody {

    public abstract MediaType contentType();

    /**
     * @return 长度，未知时为 -1
     */
    public long contentLength() throws IOException {
        // -1 marks an unknown length; subclasses that know their size override this.
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public static RequestBody create(MediaType contentType, String content) {
        Charset charset = StandardCharsets.UTF_8;
        // A type without a charset is rewritten to declare utf-8 and the text is encoded as UTF-8,
        // e.g. "text/plain" becomes "text/plain; charset=utf-8". A type that names a charset is
        // kept, and that charset encodes the text. A null type leaves the body untyped and UTF-8
        // encoded.
        if (contentType != null) {
            Charset c = contentType.charset();
            if (c == null) {
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            } else {
                charset = c;
            }
        }
        return create(contentType, content.getBytes(charset));
    }

    /**
     * Writes the whole ByteString on every call and reports its size as the length.
     */
    public static RequestBody create(final MediaType contentType, final ByteString content) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content);
            }
        };
    }

    public static RequestBody create(final MediaType contentType, final byte[] content) {
        return create(contentType, content, 0, content.length);
    }

    public static RequestBody create(final MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        // offset and byteCount are used as given, e.g. offset 2 and byteCount 3 on a 10-byte array
        // send bytes 2 to 4 and report a length of 3.
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }

    public static RequestBody create(final MediaType contentType, final File file) {
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The length is read from the file each time it is asked for; File.length returns
                // 0 for a missing file.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A fresh source is opened for each write and closed in finally, even when writing
                // fails partway.
                Source source = Okio.source(file);
                try {
                    sink.writeAll(source);
                } finally {
                    source.close();
                }
            }
        };
    }

    /**
     * 交给 okhttp3 发送的形式。
     */
    okhttp3.RequestBody toOkHttp() {
        final RequestBody body = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                MediaType type = body.contentType();
                // A null fensalia type maps to a null okhttp3 type, so an untyped body does not
                // fail on delegate.
                return type == null ? null : type.delegate;
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink);
            }
        };
    }
}
