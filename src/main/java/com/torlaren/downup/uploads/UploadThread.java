/*
 * Writes a multipart/form-data upload body for a TransRequest and checks the server's reply.
 * transferData writes each parameter part, then each file part streamed in 4096-byte chunks, then
 * the closing trailer, and only then reads the status code. These are the same pieces
 * TransRequest.getBodyLength counts. While files stream, it updates the request's mTotalBytes and
 * mCurrentBytes and reports progress after every chunk.
 */
package com.torlaren.downup.uploads;

import android.content.Context;
import android.util.Pair;

import com.torlaren.downup.FLog;
import com.torlaren.downup.HttpRequest;
import com.torlaren.downup.HttpResp;
import com.torlaren.downup.trans.SystemFacade;
import com.torlaren.downup.trans.TransRequest;
import com.torlaren.downup.trans.TransThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class UploadThread extends TransThread {

    public UploadThread(Context context, SystemFacade systemFacade, TransRequest request) {
        super(context, systemFacade, request);
    }

    @Override
    protected void addRequestHeaders(InnerState state, HttpRequest httpRequest) throws UnsupportedEncodingException {

                // An empty file list asks for Connection: close; one or more files ask for
                // Keep-Alive.
                if (httpRequest.getTransInfo().mRequestUploadFs.size() < 1) {
                    httpRequest.addHeader("Connection", "close");
                } else {
                    httpRequest.addHeader("Connection", "Keep-Alive");
                }
                httpRequest.addHeader("ENCTYPE", "multipart/form-data");
                // The boundary named here must be the one built into boundaryBytes and the
                // trailer, or the server cannot split the parts.
                httpRequest.addHeader("Content-Type", "multipart/form-data; boundary=" + mRequest.boundary);
    }

    @Override
    protected void transferData(State state, InnerState innerState, HttpResp resp) throws StopRequestException, IOException, RetryException {
        // resp data.
        OutputStream out = resp.getOutputStream();
        // The order is fixed: parameters, files, trailer; the status is read only after the whole
        // body is written.
        setRequestParameters(out);//parameters
        uploadFiles(out, state, innerState);//传输文件
        //** body footer
        byte[] endData = mRequest.getTrailerBytes();
        out.write(endData, 0, endData.length);
        // Once writing is complete, handle the response from the server.
        handleStatus(resp);
    }

    private void handleStatus(HttpResp urlConnection) throws IOException, StopRequestException {
        final int statusCode = urlConnection.getStatusCode();
        // Only 200 and 206 count as success; any other code ends the transfer with a
        // StopRequestException carrying that code. The cast throws ClassCastException if the
        // request is not an UploadRequest.
        if (statusCode == 206 || statusCode == 200) {
            // the request handled here must be an upload request
            ((UploadRequest) mRequest).getClass();
            return;
        }
        throw new StopRequestException(statusCode, "http error " + statusCode);
    }

    // ----------------------规范格式文件上传---------------------------

    private void setRequestParameters(OutputStream out) throws IOException {
        List<Pair<String, String>> entry = mRequest.getParams();
        byte[] boundaryBytes = mRequest.boundaryBytes;
        if (!entry.isEmpty()) {
            // Each pair is written as separator then getParamBytes output, the same bytes
            // getRequestParametersBytes counts.
            for (Pair<String, String> pair : entry) {
                //each boundary bytes
                out.write(boundaryBytes, 0, boundaryBytes.length);
                byte[] dataLength = mRequest.getParamBytes(pair.first, pair.second);
                out.write(dataLength, 0, dataLength.length);
            }
        }
    }

    private void uploadFiles(OutputStream out, State state, InnerState innerState) throws IOException, StopRequestException {

        List<FileWrapper> upLoadData = mRequest.mRequestUploadFs;
        byte[] boundaryBytes = mRequest.boundaryBytes;

        // upload file data
        long uploadBytes = getTotalBytes(upLoadData);
        // The total counts only raw file data, not separators or part headers, so progress runs up
        // to the sum of file lengths; mCurrentBytes is added to here and never reset.
        mRequest.mTotalBytes = uploadBytes;
        mRequest.mTotalBytes = uploadBytes;

        for (FileWrapper file : upLoadData) {
            out.write(boundaryBytes, 0, boundaryBytes.length);

            //header of each file upload data segment
            byte[] multipartHeaders = file.getMultipartHeader();
            out.write(multipartHeaders, 0, multipartHeaders.length);

            InputStream in = null;
            try {
                in = file.getStream();

                byte[] byteBuffer = new byte[4096];
                int bufferSize = 0;
                // Reads until read returns 0 or -1. Example: a 10,000-byte file goes out as 4096,
                // 4096 and 1808 bytes, with three progress reports and three pause-or-cancel
                // checks.
                while ((bufferSize = in.read(byteBuffer, 0, 4096)) > 0) {
                    out.write(byteBuffer, 0, bufferSize);
                    // update process
                    mRequest.mCurrentBytes += bufferSize;
                    reportProgress(mRequest, innerState);
                    if (bufferSize > 0) {
                        state.mGotData = true;
                    }
                    FLog.v("TransManager", "upload " + mRequest.mCurrentBytes + " for " + mRequest.mUri);
                    checkPausedOrCanceled();
                }
            } finally {
                // Closed in finally, so an exception from a write or a check does not leave the
                // file stream open.
                closeInputStream(in);
            }

        }
    }

    /**
     * Sums FileWrapper.length over the files; an empty list gives 0.
     */
    private long getTotalBytes(List<FileWrapper> upLoadData) {
        long uploadBytes = 0l;
        for (FileWrapper file : upLoadData) {
            uploadBytes += file.length();
        }
        return uploadBytes;
    }

    /**
     * Exceptions from close are swallowed, so they cannot replace an exception already thrown in
     * the try block.
     */
    private void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e2) {
            }
        }
    }
    // ----------------------规范格式文件上传---------------------------
}
