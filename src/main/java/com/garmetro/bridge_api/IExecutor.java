/*
 * Declares one entry point that receives the React context, a message map and a promise to settle.
 */
package com.garmetro.bridge_api;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

public interface IExecutor {

    void invoke(ReactApplicationContext context, ReadableMap msg, Promise promise);
}
