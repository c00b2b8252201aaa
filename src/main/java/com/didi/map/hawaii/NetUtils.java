/*
 * Sends binary POST requests through a shared HTTP RPC client. init must run first to create
 * sClient. doPost then derives a fresh client from it on each call, with 10-second connect and
 * read timeouts, the URL interceptor and the SSL socket factory. It sends the bytes with a form
 * content type plus gzip and version headers, and returns the response body as a byte array. Any
 * failure, including a null sClient because init was never called, reaches the caller as an
 * IOException that wraps the cause.
 */
package com.didi.map.hawaii;

import android.content.Context;

import com.didi.map.certificateencryption.CertificateEncryptionUtils;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;

public class NetUtils {
    private static HttpRpcClient sClient;
    /**
     * Milliseconds; applied to both the connect and the read timeout.
     */
    private static int sTimeout = 10 * 1000;
    private static boolean isInited = false;
    /**
     * Each call replaces the shared client.
     */
    public static void init(Context context) {
        sClient = (HttpRpcClient) new RpcServiceFactory(context).getRpcClient("http");
        isInited = true;
    }
    public static byte [] doPost(String url, byte [] data) throws IOException {
        try {
            // The data is sent as given; the Content-Encoding header only declares gzip and does
            // not compress anything here.
            HttpBody httpBody = HttpBody.newInstance(MimeType.parse("application/x-www-form-urlencoded"), data);
            HttpRpcRequest request = new HttpRpcRequest.Builder()
                    .setUrl(url)
                    .setMethod(HttpMethod.POST, httpBody)
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Encode-Version", "1.0")
                    .build();
            HttpRpcClient.Builder newClientBuilder = sClient.newBuilder();
            newClientBuilder.setConnectTimeout(sTimeout);
            newClientBuilder.setReadTimeout(sTimeout);
            newClientBuilder.addInterceptor(new UrlRpcInterceptorV2());
            HttpRpcClient client = CertificateEncryptionUtils.addSslSocketFactoryForBuilder(newClientBuilder).build();
            HttpRpcResponse response = (HttpRpcResponse) client.newRpc(request).execute();
            HttpEntity respEntity = response.getEntity();
            // The whole response body is read into memory before the entity is closed.
            byte [] bytes =new ByteArrayDeserializer().deserialize(respEntity.getContent());
            respEntity.close();
            return bytes;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

}
