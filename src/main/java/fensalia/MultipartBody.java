/*
 * Assembles a multipart request body. Builder sets the subtype and adds parts, unwrapping this
 * package's Headers and RequestBody into okhttp3 types. build wraps the finished okhttp3 body,
 * which then supplies the boundary, content type, length and bytes.
 */
package fensalia;

import java.io.IOException;

import okio.BufferedSink;

/**
 * 多部分请求体（okhttp3 3.x 接口），编码交给 okhttp3.MultipartBody。
 */
public final class MultipartBody extends RequestBody {

    /**
     * Subtypes for setType; FORM is the one used for HTML form uploads.
     */
    public static final MediaType MIXED = MediaType.parse("multipart/mixed");

    public static final MediaType ALTERNATIVE = MediaType.parse("multipart/alternative");

    public static final MediaType DIGEST = MediaType.parse("multipart/digest");

    public static final MediaType PARALLEL = MediaType.parse("multipart/parallel");

    public static final MediaType FORM = MediaType.parse("multipart/form-data");

    private final okhttp3.MultipartBody delegate;

    private MultipartBody(okhttp3.MultipartBody delegate) {
        this.delegate = delegate;
    }

    public String boundary() {
        return delegate.boundary();
    }

    public int size() {
        return delegate.size();
    }

    @Override
    public MediaType contentType() {
        // Comes from the delegate, so it carries the boundary parameter, as in
        // "multipart/form-data; boundary=...".
        return MediaType.of(delegate.contentType());
    }

    @Override
    public long contentLength() throws IOException {
        // A part whose length is unknown makes okhttp3 report -1 for the whole body.
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }

    public static final class Builder {

        private final okhttp3.MultipartBody.Builder delegate;

        public Builder() {
            // okhttp3 generates the boundary when none is given.
            delegate = new okhttp3.MultipartBody.Builder();
        }

        public Builder(String boundary) {
            // A fixed boundary makes the output repeatable; it must not occur inside any part.
            delegate = new okhttp3.MultipartBody.Builder(boundary);
        }

        public Builder setType(MediaType type) {
            // Reads type.delegate, so a null type throws NullPointerException here.
            delegate.setType(type.delegate);
            return this;
        }

        public Builder addPart(Headers headers, RequestBody body) {
            // A null Headers is passed through as null rather than unwrapped.
            delegate.addPart(headers == null ? null : headers.delegate, body.toOkHttp());
            return this;
        }

        public Builder addPart(RequestBody body) {
            delegate.addPart(body.toOkHttp());
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            // Adds a plain text field with no filename.
            delegate.addFormDataPart(name, value);
            return this;
        }

        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            // The filename goes into the part's Content-Disposition.
            delegate.addFormDataPart(name, filename, body.toOkHttp());
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(delegate.build());
        }
    }
}
