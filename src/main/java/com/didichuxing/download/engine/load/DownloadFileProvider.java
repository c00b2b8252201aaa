package com.didichuxing.download.engine.load;

import java.io.File;
import java.io.IOException;

/**
 * Storage for downloads, keyed by the file's MD5: a temp file while downloading, a source file
 * once done.
 */
public interface DownloadFileProvider {

    boolean isSpaceAvailable();

    boolean spaceEnable(long contentLength);

    /**
     * 下载源文件
     * @param md5MD5 文件的MD5
     * @return 源文件
     */
    File source(String md5MD5);

    /**
     * 缓存文件
     * @param md5MD5 文件的MD5
     * @return 缓存文件
     */
    File temp(String md5MD5) throws IOException;

    File exist(String md5MD5);

    /**
     * rename cache file to source file
     * @return target:source file
     */
    File rename(String md5MD5) throws IOException;

}
