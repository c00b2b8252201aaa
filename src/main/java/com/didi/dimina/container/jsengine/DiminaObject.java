/*
 * Wraps a V8 object and serializes it to JSON with the engine's JSON.stringify, caching the first
 * non-empty result.
 */
package com.didi.dimina.container.jsengine;

import android.text.TextUtils;

import com.didi.dimina.v8.V8;
import com.didi.dimina.v8.V8Array;
import com.didi.dimina.v8.V8Function;
import com.didi.dimina.v8.V8Object;

public class DiminaObject implements JSObject {
  private V8 mV8;
  private V8Object mV8Object;
  private String mJsonStr;

  public DiminaObject(V8 mV8, V8Object mV8Object) {
    this.mV8 = mV8;
    this.mV8Object = mV8Object;
  }

  @Override
  public String toJSONString() {
    if (TextUtils.isEmpty(mJsonStr)) {
      V8Function stringify = mV8.getV8Function("JSON", "stringify");
      if (stringify != null) {
        // The one-element argument array is closed after the call; with no stringify function this
        // returns null.
        V8Array params = new V8Array(mV8).push(mV8Object);
        mJsonStr = (String) stringify.call(mV8.getV8Object("JSON"), params);
        params.close();
      }
    }
    return mJsonStr;
  }
}
