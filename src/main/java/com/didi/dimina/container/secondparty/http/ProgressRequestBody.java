/*
 * Wraps another request body and reports upload progress to a listener. Content type and length
 * are passed straight through to the wrapped body. writeTo places a counting forwarding sink
 * between the wrapped body and the real sink, so every chunk passed on to the network is first
 * added to a running total and reported.
 */
package com.didi.dimina.container.secondparty.http;

import fensalia.MediaType;
import fensalia.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

// 包装RequestBody实现上传进度监听
class ProgressRequestBody extends RequestBody {

    private final RequestBody mRequestBody;
    private final ProgressListener mListener;

    ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        mRequestBody = requestBody;
        mListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once, before writing starts, so every progress update reports the same
        // denominator.
        long contentLength = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long mCurrentLength;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The running count is raised and reported before the chunk is forwarded, so a
                // first 8192-byte chunk of a 20000-byte body reports 8192 of 20000. A null
                // listener only skips the reporting, and the bytes still go through.
                mCurrentLength += byteCount;
                if (mListener != null) {
                    mListener.onProgressUpdate(mCurrentLength, contentLength);
                }
                super.write(source, byteCount);
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // The Okio buffer hands bytes to the counting sink only when a segment fills or on flush,
        // so without this the tail of the body, and its last progress update, would not reach the
        // sink.
        bufferedSink.flush();
    }


    public interface ProgressListener {

        void onProgressUpdate(long writtenBytes, long totalBytes);
    }
}
