/*
 * Indexed, typed access to a script-engine array, plus conversion to JSON.
 */
package com.didi.dimina.container.jsengine;

import org.json.JSONArray;

public interface JSArray {
  int length();

  Object get(int index);

  Integer getInteger(int index);

  String getString(int index);

  JSObject getObject(int index);

  JSONArray toJSONArray();

  String toJSONString();
}
