/*
 * Builds a page-bound message by chained setters on one JSONObject; build returns that same
 * object, not a copy, so setters called afterwards still change it.
 */
package com.didi.dimina.container.messager;

import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONObject;

/**
 * The envelope of a message from native to a page: {data, webViewId, stackId}.
 */
public class MessageWrapperBuilder {
    private final JSONObject mMessage = new JSONObject();

    public MessageWrapperBuilder data(Object data) {
        JSONUtil.put(mMessage, "data", data);
        return this;
    }

    public MessageWrapperBuilder webViewId(int webViewId) {
        JSONUtil.put(mMessage, "webViewId", webViewId);
        return this;
    }

    public MessageWrapperBuilder stackId(int stackId) {
        JSONUtil.put(mMessage, "stackId", stackId);
        return this;
    }

    public JSONObject build() {
        return mMessage;
    }
}
