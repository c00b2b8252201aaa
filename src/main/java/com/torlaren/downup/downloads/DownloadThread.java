/*
 * Download side of TransThread: it overrides the hooks that prepare or resume the destination
 * file, add request headers and copy the response body to disk. When a non-empty file exists and
 * the request has an ETag, the file is reopened for appending and mCurrentBytes is set to its
 * length. If-Match and Range headers then ask for the remainder. transferData checks status and
 * headers, chooses a save file for fresh downloads, then copies 4096-byte chunks, updating
 * progress and checking for pause or cancel after each. Failures surface as StopRequestException
 * with a status code, while mRequest keeps the progress and metadata later attempts rely on.
 */
package com.torlaren.downup.downloads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.torlaren.downup.FLog;
import com.torlaren.downup.HttpRequest;
import com.torlaren.downup.HttpResp;
import com.torlaren.downup.trans.SystemFacade;
import com.torlaren.downup.trans.TransRequest;
import com.torlaren.downup.trans.TransStatus;
import com.torlaren.downup.trans.TransThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;

public class DownloadThread extends TransThread{

	public DownloadThread(Context context,
						  SystemFacade systemFacade, 
						  TransRequest request) {
		super(context, systemFacade, request);
	}

	@Override
	protected void setupDestinationFile(State state, InnerState innerState)
			throws StopRequestException {
		// Only a filename already set in state is considered; with none, nothing is resumed and
		// processResponseHeaders picks a name later.
		if (!TextUtils.isEmpty(state.mFilename)) { 
            if (!DownloadHelpers.isFilenameValid(mContext, state.mFilename)) {
                throw new StopRequestException(492,
                    "found invalid internal destination filename");
            }

            File f = new File(state.mFilename);
            if (f.exists()) {
                long fileLength = f.length();
                // An empty leftover file is discarded and the name cleared, so the download starts
                // fresh and a new name is generated.
                if (fileLength == 0) {
                    f.delete();
                    state.mFilename = null;
                } else if (mRequest.mETag == null) {
                    f.delete();
                    mRequest.mCurrentBytes = 0;
                    
                    throw new StopRequestException(489,
                            "Trying to resume a download that can't be resumed");
                } else {
                    try {
                        // Append mode keeps the bytes already on disk; e.g. a 3000-byte file sets
                        // mCurrentBytes to 3000, and the Range header later becomes "bytes=3000-".
                        state.mStream = new FileOutputStream(state.mFilename, true);
                    } catch (FileNotFoundException exc) {
                        throw new StopRequestException(492,
                            "while opening destination for resuming: " + exc.toString(), exc);
                    }
                    mRequest.mCurrentBytes = fileLength;
                    // A total of -1 means unknown, so only a known total is carried over as the
                    // expected content length.
                    if (mRequest.mTotalBytes != -1) {
                        innerState.mHeaderContentLength = Long.toString(mRequest.mTotalBytes);
                    }
                    innerState.mHeaderETag = mRequest.mETag;
                    innerState.mContinuingDownload = true;
                }
            }
        }

        if (state.mStream != null) {
            // For destination 0 the stream is closed here; writeDataToDestination reopens it in
            // append mode for each chunk and closes it again.
            if (mRequest.mDestination == 0) {
                closeDestination(state);
            }
        }
	}

	@Override
	protected void cleanupDestination(State state, int finalStatus) {
		closeDestination(state);
        // On an error status the partial file is deleted and the name cleared, so no later attempt
        // resumes from it.
        if (state.mFilename != null && TransStatus.isStatusError(finalStatus)) {
            new File(state.mFilename).delete();
            state.mFilename = null;
        }
	}

	@Override
	protected void addRequestHeaders(InnerState innerState, HttpRequest req) {
		for (Pair<String, String> header : mRequest.getHeaders()) {
            req.addHeader(header.first, header.second);
        }

        // If-Match makes the server serve the range only while the entity still has the stored
        // ETag.
        if (innerState.mContinuingDownload) {
            if (innerState.mHeaderETag != null) {
                req.addHeader("If-Match", innerState.mHeaderETag);
            }
            req.addHeader("Range", "bytes=" + mRequest.mCurrentBytes + "-");
        }
	}

	@Override
	protected void transferData(State state, InnerState innerState, HttpResp resp)
			throws StopRequestException, IOException, RetryException {
        InputStream entityStream;

        // Status is checked before any header is read or any file is opened.
        handleExceptionalStatus(state, innerState, resp);

        byte data[] = new byte[4096];
        processResponseHeaders(state, innerState, resp);
        entityStream = openResponseEntity(state, resp);

		for (;;) {
            // A return of -1 means the stream ended; handleEndOfStream then compares the received
            // byte count with the total.
            int bytesRead = readFromResponse(state, innerState, data, entityStream);
            if (bytesRead == -1) {
                handleEndOfStream(state, innerState);
                return;
            }

            state.mGotData = true;
            writeDataToDestination(mContext, state, data, bytesRead);
            // Progress grows only after the chunk is written, so mCurrentBytes matches what is on
            // disk when a resume starts from it.
            mRequest.mCurrentBytes += bytesRead;
            reportProgress(mRequest, innerState);

            FLog.v("TransManager", "downloaded " + (mRequest.mCurrentBytes) + " for "
                    + (mRequest.mUri));

            // Pause and cancel are polled once per chunk, between writes.
            checkPausedOrCanceled();
        }
	}
	
    private InputStream openResponseEntity(State state, HttpResp resp)
    		throws StopRequestException {
        try {
            return resp.getInputStream();
        } catch (IOException ex) {
            logNetworkState();
            throw new StopRequestException(getFinalStatusForHttpError(state),
                    "while getting entity: " + ex.toString(), ex);
        }
    }
    
    private void processResponseHeaders(State state,
            InnerState innerState, HttpResp resp)
    		throws StopRequestException {
        readResponseHeaders(state, innerState, resp);
        // A resumed download keeps the file and stream opened in setupDestinationFile, so no new
        // name is generated.
        if (innerState.mContinuingDownload) {
            return;
        }

        try {
        	FLog.v("TransManager", "mRequest.mDestination:" + mRequest.mDestination);
            // By here a missing length means a chunked response, since readResponseHeaders rejects
            // other size-less ones; 0 is passed in that case.
            state.mFilename = DownloadHelpers.generateSaveFile(mContext, mRequest.mUri, mRequest.mHint,
                    innerState.mHeaderContentDisposition, innerState.mHeaderContentLocation,
                    state.mMimeType, mRequest.mDestination,
                    (innerState.mHeaderContentLength != null)
                            ? Long.parseLong(innerState.mHeaderContentLength)
                            : 0);
            mRequest.mFileName = state.mFilename;
        } catch (DownloadHelpers.GenerateSaveFileError exc) {
            throw new StopRequestException(exc.mStatus, exc.mMessage);
        }
        try {
            // A fresh download opens without append, truncating any existing file at the chosen
            // name.
            state.mStream = new FileOutputStream(state.mFilename);
        } catch (FileNotFoundException exc) {
            throw new StopRequestException(492,
                    "while opening destination file: " + exc.toString(), exc);
        }
        FLog.v("TransManager", "writing " + mRequest.mUri + " to " + state.mFilename);

        checkConnectivity(state);
    }
    
    private void readResponseHeaders(State state,
            InnerState innerState, HttpResp resp)throws StopRequestException {
        Pair<String, String> header = resp.getFirstHeader("Content-Disposition");
        if (header != null) {
            innerState.mHeaderContentDisposition = header.second;
            
            mRequest.mDescription = innerState.mHeaderContentDisposition;
        }
        header = resp.getFirstHeader("Content-Location");
        if (header != null) {
            innerState.mHeaderContentLocation = header.second;
        }

        // A MIME type already in state is kept; Content-Type is used only when none is set.
        if (state.mMimeType == null) {
            header = resp.getFirstHeader("Content-Type");
            if (header != null) {
                state.mMimeType = sanitizeMimeType(header.second);
                
                mRequest.mMimeType = state.mMimeType;
            }
        }

        header = resp.getFirstHeader("ETag");
        if (header != null) {
            innerState.mHeaderETag = header.second;
            
            // Copying the ETag to mRequest lets a later attempt resume with If-Match.
            mRequest.mETag = innerState.mHeaderETag;
        }

        String headerTransferEncoding = null;
        header = resp.getFirstHeader("Transfer-Encoding");
        if (header != null) {
            headerTransferEncoding = header.second;
        }
        // Content-Length is read only without Transfer-Encoding, and the total is taken from it
        // only while still 0. A resumed response must also carry Content-Range, or the stored ETag
        // is dropped and the download stops with 412.
        if (headerTransferEncoding == null) {
            header = resp.getFirstHeader("Content-Length");
            if (header != null) {
                innerState.mHeaderContentLength = header.second;
                
                // Example: with mTotalBytes 0 and Content-Length 5000 the total becomes 5000; a
                // nonzero total from an earlier attempt is kept.
                if (mRequest.mTotalBytes == 0) {
                    mRequest.mTotalBytes = Long.parseLong(innerState.mHeaderContentLength);
                }
            }
            
            header = resp.getFirstHeader("Content-Range");
            if(null == header && innerState.mContinuingDownload)
            {
            	mRequest.mETag = null;
            	throw new StopRequestException(412, "resume from break point is not support");
            }
            
        } else {
            FLog.v("TransManager", "ignoring content-length because of xfer-encoding");
        }
        
        FLog.v("TransManager", "InnerState Content-Disposition: " +
                innerState.mHeaderContentDisposition);
        FLog.v("TransManager", "InnerState Content-Length: " +
                innerState.mHeaderContentLength);
        FLog.v("TransManager", "InnerState Content-Location: " +
                innerState.mHeaderContentLocation);
        FLog.v("TransManager", "InnerState Content-Type: " +
                state.mMimeType);
        FLog.v("TransManager", "InnerState ETag: " +
                innerState.mHeaderETag);
        FLog.v("TransManager", "InnerState Transfer-Encoding: " +
                headerTransferEncoding);

        // Size is unknown only with no Content-Length and a non-chunked transfer; e.g.
        // Transfer-Encoding "gzip" skips Content-Length and stops with 495, while "chunked"
        // passes.
        boolean noSizeInfo = innerState.mHeaderContentLength == null
                && (headerTransferEncoding == null
                || !headerTransferEncoding.equalsIgnoreCase("chunked"));
        if (noSizeInfo) {
            throw new StopRequestException(495,
                    "can't know size of download, giving up");
        }
    }
    
    /**
     * Close errors are only logged; the field is nulled only after a successful close, so a failed
     * close leaves it set.
     */
    private void closeDestination(State state) {
        try {
            if (state.mStream != null) {
                state.mStream.close();
                state.mStream = null;
            }
        } catch (IOException ex) {
            FLog.v("TransManager", "exception when closing the file after download : " + ex);
        }
    }
    
    private void writeDataToDestination(Context context, State state, byte[] data,
            int bytesRead) throws StopRequestException {
        try {
            // The stream is null after the per-chunk close used for destination 0, and append mode
            // keeps the chunks already written.
            if (state.mStream == null) {
                state.mStream = new FileOutputStream(state.mFilename, true);
            }
            state.mStream.write(data, 0, bytesRead);
            
            if (mRequest.mDestination == 0) {
                closeDestination(state);
            }
            
            return;
        } catch (IOException ex) {
            
            // On a write failure free space decides the status: fewer free bytes than this chunk
            // gives 498, otherwise 492.
            long availBytes = DownloadHelpers.getAvailableBytes(
                    DownloadHelpers.getFilesystemRoot(context, state.mFilename));
            if (availBytes < bytesRead) {
                throw new StopRequestException(498,
                        "insufficient space while writing destination file", ex);
            } else {
                throw new StopRequestException(492,
                        "while writing destination file: " + ex.toString(), ex);
            }
        }
    }
    
    private void handleEndOfStream(State state, InnerState innerState) 
    		throws StopRequestException {
        // Checked only when a Content-Length was seen; e.g. a total of 5000 with 4096 received is
        // a mismatch.
        boolean lengthMismatched = (innerState.mHeaderContentLength != null)
                && (mRequest.mCurrentBytes != mRequest.mTotalBytes);
        if (lengthMismatched) {
            // Partial data without an ETag can't be resumed, so 489; otherwise the status comes
            // from getFinalStatusForHttpError.
            if (cannotResume(innerState)) {
                throw new StopRequestException(489, "mismatched content length");
            } else {
                throw new StopRequestException(getFinalStatusForHttpError(state),
                        "closed socket before end of file");
            }
        }
        
        syncDestination(state);
    }
    
    private boolean cannotResume(InnerState innerState) {
        // True when bytes were received but there is no ETag to check a resume against; with 0
        // bytes it is always false.
        return mRequest.mCurrentBytes > 0 && innerState.mHeaderETag == null;
    }
    
    private void syncDestination(State state) {
        FileOutputStream downloadedFileStream = null;
        try {
            // A separate append-mode stream is opened only to reach the file descriptor and force
            // written data to storage; every failure is logged, not thrown, so end of stream still
            // returns normally.
            downloadedFileStream = new FileOutputStream(state.mFilename, true);
            downloadedFileStream.getFD().sync();
        } catch (FileNotFoundException ex) {
            FLog.w("TransManager", "file " + state.mFilename + " not found: " + ex);
        } catch (SyncFailedException ex) {
            FLog.w("TransManager", "file " + state.mFilename + " sync failed: " + ex);
        } catch (IOException ex) {
            FLog.w("TransManager", "IOException trying to sync " + state.mFilename + ": " + ex);
        } catch (RuntimeException ex) {
            FLog.w("TransManager", "exception while syncing file: ", ex);
        } finally {
            if(downloadedFileStream != null) {
                try {
                	downloadedFileStream.close();
                } catch (IOException ex) {
                    FLog.w("TransManager", "IOException while closing synced file: ", ex);
                } catch (RuntimeException ex) {
                    FLog.w("TransManager", "exception while closing file: ", ex);
                }
            }
        }
    }
    
    private int readFromResponse(State state, InnerState innerState,
            byte[] data, InputStream entityStream) throws StopRequestException {
        try {
            // Fills at most data.length bytes (4096 from transferData) and returns -1 at end of
            // stream.
            return entityStream.read(data);
        } catch (IOException ex) {
            logNetworkState();
            // Same resume rule as handleEndOfStream: a read error after data arrived without an
            // ETag stops with 489.
            if (cannotResume(innerState)) {
                throw new StopRequestException(489,
                        "while reading response: " + ex.toString()
                        + ", can't resume interrupted download with no ETag", ex);
            } else {
                throw new StopRequestException(getFinalStatusForHttpError(state),
                        "while reading response: " + ex.toString(), ex);
            }
        }
    }
}
