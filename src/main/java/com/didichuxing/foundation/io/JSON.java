package com.didichuxing.foundation.io;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON 工具。
 */
public final class JSON {

    private JSON() {
    }

    /**
     * 解析 JSON 文本，返回 {@link JSONObject}、{@link JSONArray} 或基本值；无法解析时返回 null。
     */
    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }
}
