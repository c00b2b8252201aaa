/*
 * Builds an application/x-www-form-urlencoded request body. Builder collects name-value pairs in
 * an okhttp3 form builder, and the built body answers size, names, values, length and writing from
 * okhttp3's encoded form.
 */
package fensalia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.BufferedSink;

/**
 * 表单请求体（okhttp3 3.x 接口），编码交给 okhttp3.FormBody。
 */
public final class FormBody extends RequestBody {

    /**
     * contentType returns this constant instead of asking the delegate.
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private final okhttp3.FormBody delegate;

    /**
     * Private, so bodies come only from Builder.build.
     */
    private FormBody(okhttp3.FormBody delegate) {
        this.delegate = delegate;
    }

    public int size() {
        return delegate.size();
    }

    public String name(int index) {
        return delegate.name(index);
    }

    public String value(int index) {
        return delegate.value(index);
    }

    /**
     * The encoded variants return the percent-encoded text as it is written to the body; name and
     * value return it decoded.
     */
    public String encodedName(int index) {
        return delegate.encodedName(index);
    }

    public String encodedValue(int index) {
        return delegate.encodedValue(index);
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        // The length of the encoded pairs, known before writeTo runs.
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }

    public static final class Builder {

        private final okhttp3.FormBody.Builder delegate = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            // add encodes the name and value; addEncoded expects them already encoded.
            delegate.add(name, value);
            return this;
        }

        public Builder addEncoded(String name, String value) {
            delegate.addEncoded(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(delegate.build());
        }
    }
}
