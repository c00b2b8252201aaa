/*
 * Every overload ends in one of the two methods that take a JSONObject. Those build the answer and
 * pass it to the callback, doing nothing when the callback is null. Null data always becomes an
 * empty object.
 */
package com.didi.dimina.container.util;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the answer of a bridge call: {success, errMsg, data}.
 */
public class CallBackUtil {

    public static void onSuccess(CallbackFunction callback) {
        onSuccess(new JSONObject(), callback);
    }

    public static void onSuccess(Map<String, Object> data, CallbackFunction callback) {
        // The map is turned into a JSONObject, and a null map becomes an empty object.
        onSuccess(data == null ? new JSONObject() : new JSONObject(data), callback);
    }

    public static void onSuccess(JSONObject data, CallbackFunction callback) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        JSONUtil.put(result, "success", true);
        // A success always carries an empty errMsg.
        JSONUtil.put(result, "errMsg", "");
        JSONUtil.put(result, "data", data == null ? new JSONObject() : data);
        callback.onCallBack(result);
    }

    public static void onFail(String errMsg, CallbackFunction callback) {
        onFail(new JSONObject(), errMsg, callback);
    }

    /**
     * Failures still carry a data object, so the answer has the same three keys as a success.
     */
    public static void onFail(JSONObject data, String errMsg, CallbackFunction callback) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        JSONUtil.put(result, "success", false);
        JSONUtil.put(result, "errMsg", errMsg);
        JSONUtil.put(result, "data", data == null ? new JSONObject() : data);
        callback.onCallBack(result);
    }
}
