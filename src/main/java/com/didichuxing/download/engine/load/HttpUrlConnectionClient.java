/*
 * Implements HttpClient on top of HttpURLConnection. execute opens a connection for the URL, adds
 * a byte Range when one was given and sends HEAD in test mode. It then stores the response code
 * and body stream for isSuccess, getContentLength and getBody. Because connection and inputStream
 * stay null until then, execute must run before those getters. close disconnects and closes the
 * stream, and HttpUrlFactory builds one client per call.
 */
package com.didichuxing.download.engine.load;

import com.didichuxing.download.engine.Utils;
import com.didichuxing.upgrade.util.UpLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 通过HttpURLConnection实现的网络请求，HttpClient接口的一种具体实现
 */
public class HttpUrlConnectionClient implements HttpClient {

  private static final String TAG = "UpgradeSDK_HttpClient";

  private HttpURLConnection connection;

  private InputStream inputStream;

  private int responseCode;

  private String url;

  private long start;

  private long end;

  HttpUrlConnectionClient(String url, long start, long end) {
    this.url = url;
    this.start = start;
    this.end = end;
  }

  @Override
  public int getContentLength() {
      // Reads the length from the last execute's response; HttpURLConnection returns -1 when the
      // server sent no length.
      return connection.getContentLength();
  }

  public int getConnectionCode() {
    return responseCode;
  }

  @Override
  public boolean isSuccess() {
    int resultCode = getConnectionCode();
    // Any 2xx status counts, including 206 Partial Content from a Range request.
    return (resultCode >= HttpURLConnection.HTTP_OK) && (resultCode < 300);
  }

  @Override
  public InputStream getBody() {
    return inputStream;
  }

  @Override
  public void execute(boolean isTest) throws IOException {
    UpLogger.d(TAG, " start to build https url connection  " + System.currentTimeMillis());
    if (url.startsWith("https")) {
      URL url = null;
      try {
          if (isTest) {
              url = new URL(this.url);
          } else {
              // Outside test mode the URL is bound to a handler class loaded by name; if loading
              // or instantiating it throws, the catch falls back to the default handler.
              URLStreamHandler httpsHandler = (URLStreamHandler) Class.forName(
                      "com.android.okhttp.HttpsHandler").newInstance();
              url = new URL(null, this.url, httpsHandler);
          }
      } catch (Exception e) {
          url = new URL(this.url);
      }
      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      // A null context means init failed; this is reported as an IOException before any request is
      // sent.
      SSLContext sslContext = createSSLContext();
      if (sslContext == null) {
        throw new IOException("create ssl context failed.");
      }
      connection.setSSLSocketFactory(sslContext.getSocketFactory());
      this.connection = connection;
    } else {
        URL url = null;
        try {
            if (isTest) {
                url = new URL(this.url);
            } else {
                URLStreamHandler httpsHandler = (URLStreamHandler) Class.forName(
                        "com.android.okhttp.HttpHandler").newInstance();
                url = new URL(null, this.url, httpsHandler);
            }
        } catch (Exception e) {
            url = new URL(this.url);
        }

        this.connection = (HttpURLConnection) url.openConnection();
    }

    // 防止服务器返回给我们进行GZip压缩
    connection.setRequestProperty("Accept-Encoding", "identity");
    connection.setConnectTimeout(30 * 1000);
    connection.setReadTimeout(30 * 1000);
    if (isTest) {
        // In test mode only the headers are fetched, for example to read the content length.
        connection.setRequestMethod("HEAD");
    }
    connection.setDefaultUseCaches(false);
    // 指定下载范围
    if (start != 0 || end != 0) {
        String state = "bytes=" + start + "-" + end;
        connection.setRequestProperty("Range", state);
    }
    // 获取到网络的响应码
    responseCode = connection.getResponseCode();
    // 输入流返回的就是要下载的数据内容
    inputStream = connection.getInputStream();

      UpLogger.d(TAG, " build https url connection done " + System.currentTimeMillis());
  }

  @Override
  public void close() {
      // The null checks let close run even when execute was never called or failed early.
      if (connection != null) {
          connection.disconnect();
      }
      if (inputStream != null) {
          Utils.close(inputStream);
      }
  }

  static class HttpUrlFactory implements HttpFactory {

    @Override
    public HttpUrlConnectionClient create(String url, long start, long end) {
      return new HttpUrlConnectionClient(url, start, end);
    }
  }

  private SSLContext createSSLContext() {
    SSLContext sslContext = null;
    try {
      // Null key and trust managers make init use the platform defaults, so server certificates
      // are checked against the system trust store.
      sslContext = SSLContext.getInstance("SSL");
      // 使用系统默认的证书校验
      sslContext.init(null, null, new SecureRandom());
    } catch (NoSuchAlgorithmException | KeyManagementException e) {
      e.printStackTrace();
      return null;
    }
    return sslContext;
  }
}
