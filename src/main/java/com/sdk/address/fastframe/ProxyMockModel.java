/*
 * Handles calls for a java.lang.reflect.Proxy. Each call starts an AsyncTask that sleeps for
 * MOCK_SLEEP_TIME milliseconds in the background, and the call itself returns null at once without
 * calling the wrapped object. Under the Proxy rules, a proxied method with a primitive return type
 * gets a NullPointerException from this null.
 */
package com.sdk.address.fastframe;

import android.os.AsyncTask;

import androidx.annotation.Keep;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@Keep
public class ProxyMockModel implements InvocationHandler {

    /**
     * The delay is in milliseconds, so 1000 is one second.
     */
    private static final int MOCK_SLEEP_TIME = 1000;

    private Object sub;

    public ProxyMockModel(Object sub) {
        this.sub = sub;
    }

    @Override
    public Object invoke(Object proxy, Method method, final Object[] args) throws Throwable {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    Thread.sleep(MOCK_SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
        // The caller gets null right away, before the background sleep ends.
        return null;
    }

}
