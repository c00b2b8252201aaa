/*
 * Reports and cancels the client's asynchronous calls. It reads okhttp3's dispatcher and
 * translates its okhttp3.Call objects back to this package's Call through the client's calls map.
 */
package fensalia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步调用的调度器（okhttp3 3.x 接口）；排队与执行交给 okhttp3.Dispatcher。
 */
public final class Dispatcher {

    private final FensaLiaClient client;

    Dispatcher(FensaLiaClient client) {
        this.client = client;
    }

    public synchronized List<Call> queuedCalls() {
        return wrap(client.delegate.dispatcher().queuedCalls());
    }

    public synchronized List<Call> runningCalls() {
        return wrap(client.delegate.dispatcher().runningCalls());
    }

    public int queuedCallsCount() {
        return client.delegate.dispatcher().queuedCallsCount();
    }

    public int runningCallsCount() {
        return client.delegate.dispatcher().runningCallsCount();
    }

    public void cancelAll() {
        client.delegate.dispatcher().cancelAll();
    }

    private List<Call> wrap(List<okhttp3.Call> calls) {
        List<Call> result = new ArrayList<Call>();
        for (okhttp3.Call call : calls) {
            // okhttp3 calls with no entry in the map are left out of the result.
            Call own = client.calls.get(call);
            if (own != null) {
                result.add(own);
            }
        }
        // A read-only snapshot; later changes in okhttp3's queues do not appear in it.
        return Collections.unmodifiableList(result);
    }
}
