/*
 * Receives the outcome of an enqueued Call: either an IOException or the Response.
 */
package fensalia;

import java.io.IOException;

/**
 * 异步调用的回调（okhttp3 3.x 接口），在工作线程上调用。
 */
public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
