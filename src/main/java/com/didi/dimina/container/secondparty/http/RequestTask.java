/*
 * Builds and runs HTTP calls for the container's network service, and lets a caller cancel them by
 * task id. newCall turns a request model into a Request that carries method, query or body, and
 * headers, tagged with the build time in milliseconds. It records that tag under the task id.
 * startCall enqueues the call and reports the reply to the callback as a JSON object with header,
 * data, cookies and statusCode, followed by onComplete. abortTask looks the tag up again and
 * cancels matching queued or running calls. The shared id-to-tag map is written from the caller's
 * thread and from callback threads, and an entry is removed once its call fails or responds.
 */
package com.didi.dimina.container.secondparty.http;

import android.text.TextUtils;

import com.didi.dimina.container.service.NetworkService;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.TraceUtil;
import com.didichuxing.foundation.io.JSON;

import fensalia.Call;
import fensalia.Callback;
import fensalia.FensaLiaClient;
import fensalia.FormBody;
import fensalia.Headers;
import fensalia.MediaType;
import fensalia.Request;
import fensalia.RequestBody;
import fensalia.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask {

    /**
     * Maps a task id to the string form of its request's tag, which is the millisecond timestamp
     * set in getRequest.
     */
    private final Map<String, String> callTagMaps = new ConcurrentHashMap<>();

    Call newCall(String taskId, final NetworkService.NetworkTaskModel.Request model, FensaLiaClient httpClient) {
        final Call call = httpClient.newCall(getRequest(model));
        if (!TextUtils.isEmpty(taskId)) {
            // Only calls built with a non-empty id are recorded, so only those can later be found
            // by abortTask.
            callTagMaps.put(taskId, call.request().tag().toString());
        }
        return call;
    }

    Call newCall(final NetworkService.NetworkTaskModel.Request model, FensaLiaClient httpClient) {
        // Built with an empty id, so the call is never recorded and abortTask cannot cancel it.
        return newCall("", model, httpClient);
    }

    void startCall(String taskId, Call call, final NetworkService.NetworkTaskModel.Request model, final NetworkService.ITaskCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(taskId)) {
                    // The id is dropped as soon as the call ends, so a later abortTask for it
                    // returns false.
                    callTagMaps.remove(taskId);
                }
                callback.onFailure(e);
                callback.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!TextUtils.isEmpty(taskId)) {
                    callTagMaps.remove(taskId);
                }
                try {
                    // The body is read once. A missing or empty body becomes "{}" for the json
                    // dataType, so that parsing in buildResponse yields an empty object, or
                    // becomes "" for other types.
                    String responseData = response.body() != null ? response.body().string() : null;
                    if (TextUtils.isEmpty(responseData)) {
                        responseData = model.dataType.equals("json") ? "{}" : "";
                    }
                    Headers headers = response.headers();
                    int statusCode = response.code();
                    if (response.isSuccessful()) {
                        callback.onSuccess(buildResponse(model.dataType, responseData, headers, statusCode));
                    } else {
                        // A non-2xx reply is still reported through onSuccess, but its body is
                        // replaced by "{}". The caller tells it apart by statusCode.
                        callback.onSuccess(buildResponse(model.dataType, "{}", headers, statusCode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while reading the body or building the JSON goes to onFailure.
                    // In every case onComplete follows.
                    callback.onFailure(e);
                }
                callback.onComplete();
            }
        });
    }

    void startCall(Call call, final NetworkService.NetworkTaskModel.Request model, final NetworkService.ITaskCallback callback) {
        startCall("", call, model, callback);
    }

    /**
     * 丢弃请求任务
     */
    public boolean abortTask(String taskId, FensaLiaClient httpClient) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        boolean hasAbortTask = false;

        try {
            String callTag = callTagMaps.get(taskId);

            // A missing tag means the id was never recorded or its call has already finished.
            if (TextUtils.isEmpty(callTag)) {
                return false;
            }

            // Tags are compared by their string form. A matching call that was already canceled
            // still counts as found, so the method returns true for it.
            for (Call call : httpClient.dispatcher().queuedCalls()) {
                if (callTag.equals(call.request().tag().toString())) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                    hasAbortTask = true;
                }
            }

            // Running calls are checked too, since a recorded call may have left the queue and
            // started.
            for (Call call : httpClient.dispatcher().runningCalls()) {
                if (callTag.equals(call.request().tag().toString())) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                    hasAbortTask = true;
                }
            }

        } catch (Exception e) {
            // A failure while scanning is logged, and whatever was found before it is returned.
            LogUtil.iRelease("RequestTask", "request abort failed");
            e.printStackTrace();
        }

        return hasAbortTask;
    }

    private JSONObject buildResponse(String dataType, String responseData, Headers headers, int statusCode) throws IOException, JSONException {
        Map<String, List<String>> headerMap = headers.toMultimap();
        // The JSON content type is added only when the reply has no header under this exact
        // lowercase key.
        if (!headerMap.containsKey("content-type")) {
            headerMap.put("content-type", Collections.singletonList("application/json"));
        }
        // The header multimap is converted through JSON text, so each header name maps to a JSON
        // array of its values.
        JSONObject header = JSONUtil.toJSONObject(JSONUtil.toJson(headerMap));
        JSONObject response = new JSONObject();
        response.put("header", header);
        response.put("data", dataType.equals("json") ? JSON.parse(responseData) : responseData);
        // With no set-cookie header this puts null, which JSONObject treats as removing the key,
        // so "cookies" is then absent.
        response.put("cookies", headerMap.get("set-cookie"));
        response.put("statusCode", statusCode);
        return response;
    }

    private Request getRequest(NetworkService.NetworkTaskModel.Request model) {
        Request.Builder builder = new Request.Builder();
        String finalUrl = model.url;
        // 兼容 大小写method
        String method = model.method.toUpperCase();
        switch (method) {
            case "POST":
                builder.post(getRequestBody(model));
                break;
            case "PUT":
                builder.put(getRequestBody(model));
                break;
            case "GET":
                // For GET, data goes into the query string and takes precedence over data2. When
                // both are absent the URL is built from data, which is then null or empty.
                Map<String, Object> data = model.data;
                // 正常编码逻辑
                if (data != null && data.size() > 0) {
                    LogUtil.iRelease("RequestTask", "-request请求,normal, 正常get编码" + model.url + "\t  " + model.data);
                    finalUrl = Utils.getUrlWithParameters(model.url, model.data);
                }
                // 特殊赋值逻辑，使用data2编码
                else if (model.data2 != null) {
                    LogUtil.iRelease("RequestTask", ">>>>>>>> request请求, get, encode逻辑(即:进行特殊赋值),model.data2编码" + model.url + "\t  " + model.data2.toString());
                    finalUrl = Utils.getUrlWithParametersForEncode(model.url, model.data2.toString());
                }
                // 默认走正常编码逻辑
                else {
                    LogUtil.iRelease("RequestTask", "-request请求,normal, 最后的默认逻辑, modal.data为null时的处理, " + model.url);
                    finalUrl = Utils.getUrlWithParameters(model.url, model.data);
                }
                builder.get();
                break;
            default:
                // DELETE, PATCH, OPTIONS and the like go out as given; HEAD carries no body.
                builder.method(method, "HEAD".equals(method) ? null : getRequestBody(model));
                break;
        }

        Map<String, String> headers = model.headers;
        if (headers != null) {
            // These headers also decide the body encoding, because getRequestBody reads their
            // content type.
            builder.headers(Headers.of(headers));
        }
        // 采用时间戳作为Tag
        return builder.url(finalUrl).tag(System.currentTimeMillis()).build();
    }

    private RequestBody getRequestBody(NetworkService.NetworkTaskModel.Request model) {
        // Only the keys "content-type" and "Content-Type" are looked up, the lowercase one first.
        // Any other casing is not seen, and application/json is used.
        String contentType = model.headers == null ? null :
                (model.headers.get("content-type") == null ? model.headers.get("Content-Type") : model.headers.get("content-type"));
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(contentType) ? "application/json" : contentType);
        // Parameters are dropped only for the comparison: "application/json; charset=utf-8"
        // becomes "application/json", while the body is still created with the full parsed
        // mediaType.
        contentType = mediaType.type() + "/" + mediaType.subtype();
        if (TextUtils.equals("application/json", contentType)) {
            // data
            if (model.data != null && model.data.size() > 0) {
                LogUtil.iRelease("RequestTask", "-request请求,normal, 使用model.data编码, " + model.data);
                JSONObject data = new JSONObject();
                for (Map.Entry<String, Object> entry : model.data.entrySet()) {
                    JSONUtil.put(data, entry.getKey(), entry.getValue());
                }
                return RequestBody.create(mediaType, data.toString());
            } else if (null != model.data2) {
                //data2
                TraceUtil.trackRequestData2(model.url, model.headers, model.dataType, model.data2 == null ? "" : model.data2.toString());
                LogUtil.iRelease("RequestTask", ">>>>>>>>request请求,encode逻辑, 使用model.data2编码, " + model.data2);
                return RequestBody.create(mediaType, model.data2.toString());
            } else {
                LogUtil.iRelease("RequestTask", "-request请求,normal, 走到了默认的else逻辑, ");
                return RequestBody.create(mediaType, "{}");
            }
        } else if (TextUtils.equals("application/x-www-form-urlencoded", contentType)) {
            LogUtil.iRelease("RequestTask", "-request请求,normal, 使用application/x-www-form-urlencoded编码, " + model);
            return getFormRequestBody(model);
        }
        // For any other content type, data is ignored and the data2 text, or "", is sent. For
        // example, "text/plain" with data2 "abc" sends "abc" under the stripped type, without
        // parameters.
        TraceUtil.trackRequestData2(model.url, model.headers, model.dataType, model.data2 == null ? "" : model.data2.toString());
        LogUtil.iRelease("RequestTask", "-request请求,normal, 最后default编码, " + (model.data2 == null ? "" : model.data2.toString()));
        return RequestBody.create(MediaType.parse(contentType), model.data2 == null ? "" : model.data2.toString());
    }

    private RequestBody getFormRequestBody(NetworkService.NetworkTaskModel.Request model) {
        FormBody.Builder builder = new FormBody.Builder();

        // A form request with data set to null or empty falls through to the data2 body below.
        if (model.data != null && model.data.entrySet().size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = model.data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    // Keys and values are URL-encoded here and added with addEncoded so they are
                    // not encoded a second time. For example, the value "a b" becomes "a+b".
                    builder.addEncoded(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return builder.build();
        }

        // The data2 text is sent as-is under the form type, for example "a=1&b=2". With no data2
        // the body is empty.
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        return RequestBody.create(mediaType, model.data2 == null ? "" : model.data2.toString());
    }
}
