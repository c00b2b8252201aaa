/*
 * Describes one file part of a multipart upload. It supplies the file's bytes, the part header
 * written before them, and the byte count that part needs, boundary included.
 */
package com.torlaren.downup.uploads;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 上传表单中的一个文件：字段名、文件与类型，以及它在 multipart 消息体中的头部。
 */
public class FileWrapper {

    private final String mFieldName;

    private final File mFile;

    private final String mContentType;

    public FileWrapper(String fieldName, File file, String contentType) {
        mFieldName = fieldName;
        mFile = file;
        // A null type falls back to application/octet-stream, so the header always has a
        // Content-Type.
        mContentType = contentType == null ? "application/octet-stream" : contentType;
    }

    public long length() {
        return mFile.length();
    }

    public InputStream getStream() throws IOException {
        // Opens a new stream on every call; the caller must close it.
        return new FileInputStream(mFile);
    }

    public byte[] getMultipartHeader() throws UnsupportedEncodingException {
        String header = "Content-Disposition: form-data; name=\"" + mFieldName + "\"; filename=\""
                + mFile.getName() + "\"\r\n" + "Content-Type: " + mContentType + "\r\n\r\n";
        // Encoded as UTF-8, so a non-ASCII filename adds more bytes than characters, and that byte
        // count is what getTotalMultipartBytes uses.
        return header.getBytes("UTF-8");
    }

    /** @return 分隔符、头部与文件内容的总字节数 */
    public long getTotalMultipartBytes(long boundaryBytesCount) throws UnsupportedEncodingException {
        // For example, boundary 40, header 90 and a 1000-byte file give 1130; a missing file adds
        // 0 because File.length returns 0.
        return boundaryBytesCount + getMultipartHeader().length + length();
    }
}
