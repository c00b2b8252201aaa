package com.didichuxing.download.engine.load;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络请求的代理类
 */
public interface HttpClient {

    /**
     * 执行网络请求
     * 
     * @throws IOException
     * @param isTest
     */
    void execute(boolean isTest) throws IOException;

    /**
     * 请求返回内容长度
     */
    int getContentLength();

    /**
     * 请求是否成功
     */
    boolean isSuccess();

    /**
     * 获取请求返回的输入流
     * 
     * @throws IOException
     */
    InputStream getBody() throws IOException;

    /**
     * 关闭连接
     */
    void close();

    interface HttpFactory {
        /**
         * 创建URLConnection的代理类
         * 
         * @param url
         * @param start 不为0时表示请求断点续传中，上次下载的位置
         * @param end 不为0时表示请求断点续传中，上次下载的尾部位置
         */
        HttpClient create(String url, long start, long end);
    }
}
