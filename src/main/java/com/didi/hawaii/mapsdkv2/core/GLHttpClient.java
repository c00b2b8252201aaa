/*
 * Declares the HTTP operations the map core needs: a blocking GET and POST that return a status
 * code and body in Res, and a GET that reports through Callback.
 */
package com.didi.hawaii.mapsdkv2.core;

import java.io.IOException;

public interface GLHttpClient {
    
    Res doGet(String url) throws IOException;
    
    void doGet(String url, Callback callback);

    Res doPost(String url, byte[] content) throws IOException;
    
    class Res {
        public int retCode;
        public byte[] bytes;
    }
    
    interface Callback {
    
        void onSuccess(int retCode, byte[] bytes);
    
        void onFailed(int retCode, Exception e);
    }
    
}
