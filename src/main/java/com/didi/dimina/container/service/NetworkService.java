/*
 * Describes the network tasks the container hands to the host. A task model carries url, headers,
 * a method that defaults to GET and a data type that defaults to json. Request adds body data and
 * Upload adds a file and form fields. Implementations report success, failure, completion and
 * progress through ITaskCallback.
 */
package com.didi.dimina.container.service;

import org.json.JSONObject;

import java.util.Map;

/**
 * The network tasks of the mini program (request, upload) and how they answer.
 */
public interface NetworkService {

    interface ITaskCallback {
        void onSuccess(JSONObject response);

        void onFailure(Exception e);

        void onComplete();

        void onProgressUpdate(long written, long total);
    }

    class NetworkTaskModel {
        public String url;
        public Map<String, String> headers;
        public String method = "GET";
        public String dataType = "json";

        public static class Request extends NetworkTaskModel {
            public Map<String, Object> data;
            public Object data2;
        }

        public static class Upload extends NetworkTaskModel {
            public String filePath;
            public String fileName;
            public Map<String, Object> formData;
        }
    }
}
