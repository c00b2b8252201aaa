/*
 * Wraps a V8 array behind JSArray. Element reads go straight to the V8 array after a null check,
 * while the JSON forms are built once through the engine's JSON.stringify and cached.
 */
package com.didi.dimina.container.jsengine;

import android.text.TextUtils;

import com.didi.dimina.v8.V8;
import com.didi.dimina.v8.V8Array;
import com.didi.dimina.v8.V8Function;
import com.didi.dimina.v8.V8Object;
import com.didi.dimina.v8.V8ResultUndefined;

import org.json.JSONArray;

public class DiminaArray implements JSArray {
  private V8 mV8;
  private V8Array mV8Array;
  private JSONArray mJSONArray;
  private String mJsonStr;

  public DiminaArray(V8 mV8, V8Array mV8Array) {
    this.mV8 = mV8;
    this.mV8Array = mV8Array;
  }

  public int length() {
    checkArg();
    return mV8Array.length();
  }

  @Override
  public Object get(int index) {
    checkArg();
    return mV8Array.get(index);
  }

  @Override
  public Integer getInteger(int index) {
    checkArg();
    return mV8Array.getInteger(index);
  }

  @Override
  public String getString(int index) {
    checkArg();
    // An undefined element yields an empty string instead of an exception.
    try {
      return mV8Array.getString(index);
    }catch (V8ResultUndefined V8ResultUndefined){
      return "";
    }

  }

  @Override
  public JSObject getObject(int index) {
    checkArg();
    V8Object v8Object = mV8Array.getObject(index);
    return new DiminaObject(mV8, v8Object);
  }


  @Override
  public JSONArray toJSONArray() {
    // The parsed array is cached; if parsing fails the field stays null, so the next call tries
    // again.
    if (mJSONArray != null) {
      return mJSONArray;
    } else {
      try {
        mJSONArray = new JSONArray(toJSONString());
      } catch (Exception ignore) {}
    }
    return mJSONArray;
  }

  public String toJSONString() {
    if (TextUtils.isEmpty(mJsonStr)) {
      V8Function stringify = mV8.getV8Function("JSON", "stringify");
      if (stringify != null) {
        // The temporary argument array is closed after the call to release its V8 handle; without
        // a stringify function this returns null.
        V8Array params = new V8Array(mV8).push(mV8Array);
        mJsonStr = (String) stringify.call(mV8.getV8Object("JSON"), params);
        params.close();
      }
    }
    return mJsonStr;
  }

  /**
   * The element accessors call this first, so a wrapper built with a null array fails fast.
   */
  private void checkArg() {
    if (mV8Array == null) {
      throw new IllegalArgumentException("V8Array 为空");
    }
  }
}
