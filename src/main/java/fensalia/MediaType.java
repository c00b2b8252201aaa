/*
 * Represents a parsed media type such as "text/plain; charset=utf-8" by wrapping
 * okhttp3.MediaType; every accessor, equality and hashing go to the wrapped value.
 */
package fensalia;

import java.nio.charset.Charset;

/**
 * 媒体类型（okhttp3 3.x 接口），内部交给 okhttp3.MediaType。
 */
public final class MediaType {

    final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    static MediaType of(okhttp3.MediaType delegate) {
        // Null in, null out, so callers can pass okhttp3 results that may be absent.
        return delegate == null ? null : new MediaType(delegate);
    }

    /**
     * @return 媒体类型；无法解析时为 null
     */
    public static MediaType parse(String string) {
        // Guards null itself before parsing; unparseable text also yields null through of.
        return string == null ? null : of(okhttp3.MediaType.parse(string));
    }

    public String type() {
        return delegate.type();
    }

    public String subtype() {
        return delegate.subtype();
    }

    public Charset charset() {
        // Null when the type has no charset parameter.
        return delegate.charset();
    }

    public Charset charset(Charset defaultValue) {
        return delegate.charset(defaultValue);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another wrapper whose okhttp3 value is equal, which keeps it consistent
        // with hashCode.
        return other instanceof MediaType && ((MediaType) other).delegate.equals(delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
