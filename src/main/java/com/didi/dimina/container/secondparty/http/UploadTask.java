/*
 * Builds and runs file upload HTTP calls, and lets a running upload be cancelled by task id.
 * newCall picks either a raw octet-stream body or a multipart form body and wraps it for progress
 * reporting. It then builds a PUT or POST request tagged with its creation time in milliseconds,
 * and records that tag in callTagMaps when a task id is given. startCall enqueues the call and
 * removes the id from the map when the call finishes. abortTask looks the tag up and cancels
 * matching queued or running calls on the client's dispatcher, so newCall must run before
 * startCall and abortTask for the same id.
 */
package com.didi.dimina.container.secondparty.http;

import android.text.TextUtils;

import com.didi.dimina.container.service.NetworkService;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;

import fensalia.Call;
import fensalia.FensaLiaClient;
import fensalia.Headers;
import fensalia.MediaType;
import fensalia.MultipartBody;
import fensalia.Request;
import fensalia.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class UploadTask {
    /**
     * Maps a task id to the string form of its request tag. It is a concurrent map because entries
     * are added by newCall but removed inside the enqueue callbacks, which may run on another
     * thread.
     */
    private  final Map<String, String> callTagMaps = new ConcurrentHashMap<>();

    UploadTask() {

    }

    /**
     * taskId非空时记录请求的tag，供abortTask按taskId中断请求
     */
    Call newCall(String taskId, NetworkService.NetworkTaskModel.Upload model,
                 FensaLiaClient client, NetworkService.ITaskCallback callback) {
        // Binary mode is chosen only when a header keyed exactly content-type or Content-Type
        // equals application/octet-stream. The lowercase key wins when both are present, and a
        // null header map means multipart.
        boolean contentIsBinary = model.headers == null ? false : (
                model.headers.get("content-type") == null ?
                        TextUtils.equals(model.headers.get("Content-Type"), "application/octet-stream")
                        : TextUtils.equals(model.headers.get("content-type"), "application/octet-stream"));
        RequestBody body;

        if (contentIsBinary) {
            // The whole file becomes the body, with no form fields and no file name part.
            body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(model.filePath));
        } else {
            body = getMultipartFormBody(model);
        }
        // Both body kinds are wrapped the same way, and the lambda forwards the written and total
        // byte counts to callback.onProgressUpdate.
        body = new ProgressRequestBody(body, (written, total) -> callback.onProgressUpdate(written, total));
        Call call = client.newCall(getRequest(model, body));
        // Null or empty task ids are not recorded, so such calls cannot be found later by
        // abortTask.
        if (!TextUtils.isEmpty(taskId)) {
            callTagMaps.put(taskId, call.request().tag().toString());
        }
        return call;
    }

    /**
     * Delegates with an empty task id, which skips tag recording.
     */
    Call newCall(NetworkService.NetworkTaskModel.Upload model, FensaLiaClient client,
                 NetworkService.ITaskCallback callback) {
        String taskId = "";
        return newCall(taskId,model,client,callback);
    }

    void startCall(String taskId, Call call,  NetworkService.NetworkTaskModel.Upload model, NetworkService.ITaskCallback callback) {
        call.enqueue(new fensalia.Callback() {
            @Override
            public void onFailure(fensalia.Call call, IOException e) {
                // The id is dropped before the callbacks run, so a later abortTask for it returns
                // false. onComplete always follows onFailure.
                if (!TextUtils.isEmpty(taskId)) {
                    callTagMaps.remove(taskId);
                }
                callback.onFailure(e);
                callback.onComplete();
            }

            @Override
            public void onResponse(fensalia.Call call, fensalia.Response response) {
                if (!TextUtils.isEmpty(taskId)) {
                    callTagMaps.remove(taskId);
                }
                JSONObject info = new JSONObject();
                // A 2xx response passes the body text and status code to onSuccess. Reading the
                // body can throw, and in that case onFailure is called instead.
                if (response.isSuccessful()){
                    try {
                        JSONUtil.put(info,"data",response.body().string());
                        JSONUtil.put(info,"statusCode",response.code());
                        callback.onSuccess(info);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFailure(e);
                    }
                }else {
                    // Non-2xx responses are closed without reading and still go to onSuccess, with
                    // an empty JSON object as data and the real statusCode, so callers tell errors
                    // apart by statusCode.
                    response.close();
                    JSONUtil.put(info,"data",new JSONObject());
                    JSONUtil.put(info,"statusCode",response.code());
                    callback.onSuccess(info);
                }
                // onComplete runs after every branch of the response handling.
                callback.onComplete();
            }
        });
    }

    void startCall(Call call, NetworkService.NetworkTaskModel.Upload model, NetworkService.ITaskCallback callback){
        String taskId = "";
        startCall(taskId,call,model,callback);
    }

    /**
     * Returns true when at least one call carrying the recorded tag is found queued or running,
     * even if that call was already cancelled. Returns false for an empty id, an unknown or
     * already finished id, or an exception while scanning.
     */
    public boolean abortTask(String taskId, FensaLiaClient httpClient) {
        if(TextUtils.isEmpty(taskId)){
            return false;
        }
        boolean isAbort = false;
        try {
            String tag = callTagMaps.get(taskId);
            if(TextUtils.isEmpty(tag)){
                //没有这个task
                return false;
            }
            // Both lists are scanned because the call may not have been dispatched yet. Matching
            // compares the tag string saved in newCall with each request's tag.
            for (fensalia.Call queueCall : httpClient.dispatcher().queuedCalls()) {
                if (tag.equals(queueCall.request().tag().toString())) {
                    if (!queueCall.isCanceled()) {
                        queueCall.cancel();
                    }
                    isAbort = true;
                }
            }
            for (fensalia.Call queueCall : httpClient.dispatcher().runningCalls()) {
                if (tag.equals(queueCall.request().tag().toString())) {
                    if (!queueCall.isCanceled()) {
                        queueCall.cancel();
                    }
                    isAbort = true;
                }
            }
        } catch (Exception e) {
            LogUtil.iRelease("UploadTask", "upload load abort failed");
            e.printStackTrace();
        }

        return isAbort;
    }

    /**
     * The tag is System.currentTimeMillis(), and its string form is what newCall stores and
     * abortTask compares against.
     */
    private Request getRequest(NetworkService.NetworkTaskModel.Upload model, RequestBody requestBody) {
        // The method is compared after upper-casing, so put or PUT gives a PUT request and any
        // other value, GET included, gives POST.
        if (TextUtils.equals("PUT", model.method.toUpperCase())) {
            return new Request.Builder()
                    .put(requestBody)
                    .url(model.url)
                    .headers(Headers.of(model.headers))
                    .tag(System.currentTimeMillis())
                    .build();
        } else {
            return new Request.Builder()
                    .post(requestBody)
                    .url(model.url)
                    .headers(Headers.of(model.headers))
                    .tag(System.currentTimeMillis())
                    .build();
        }
    }

    private static RequestBody getMultipartFormBody(NetworkService.NetworkTaskModel.Upload model) {
        File file = new File(model.filePath);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, Object> requestFormData = model.formData;

        // Form field names and values are URL-encoded as UTF-8 unless the
        // Dimina-Disable-Encode-Form-Data header equals disable, ignoring case. For example, a
        // value a b is sent as a+b when encoding is on.
        boolean isEncode = true;
        if (  model.headers.containsKey("Dimina-Disable-Encode-Form-Data") &&
             "disable".equalsIgnoreCase(model.headers.get("Dimina-Disable-Encode-Form-Data"))){
            isEncode = false;
        }

        Iterator<Map.Entry<String, Object>> iterator = requestFormData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                if (isEncode) {
                    multipartBuilder.addFormDataPart(URLEncoder.encode(key, "UTF-8"),
                            URLEncoder.encode(value.toString(), "UTF-8"));
                } else {
                    multipartBuilder.addFormDataPart(key, value.toString());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The file part goes last. It is named by model.fileName, uses the file's own name as the
        // filename, and takes a MIME type that MimeTypeMap looks up from the file path.
        multipartBuilder.addFormDataPart(model.fileName, file.getName(),
                RequestBody.create(MediaType.parse(MimeTypeMap.getMimeTypeFromUrl(model.filePath)), file));
        return multipartBuilder.build();
    }

}
