/*
 * Runs one transfer as a loop of connections. Each pass prepares the destination, builds an
 * HttpRequest for the current URI, adds headers, checks the network and hands the response to the
 * subclass's transferData. State carries the URI and the retry and redirect counts across passes,
 * while InnerState is rebuilt for every connection. handleExceptionalStatus and the check helpers
 * turn response codes and network or pause conditions into RetryException (loop again) or
 * StopRequestException (finish). However run ends, its finally block records the status on the
 * TransRequest and informs the listener.
 */
package com.torlaren.downup.trans;

import android.content.Context;

import com.torlaren.downup.FLog;
import com.torlaren.downup.HttpRequest;
import com.torlaren.downup.HttpResp;
import com.torlaren.downup.HttpWrapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 一个传输任务（下载或上传）的线程：准备目标、加请求头、连接并传输；遇到 {@link RetryException}
 * 重新连接（最多 {@link #MAX_RETRIES} 次），{@link StopRequestException} 以其状态码结束。
 * 结束时把状态写回 {@link TransRequest} 并告知其进度监听者。状态码沿用 HTTP 与下载管理器的取值
 * （200 成功，190 等待，192 进行中，193 暂停，195/196 等待网络，4xx/5xx 失败）。
 */
public abstract class TransThread extends Thread {

    /**
     * One budget shared by every RetryException in run, whether it came from a 503 or a redirect;
     * the sixth one ends the task with 495.
     */
    public static final int MAX_RETRIES = 5;

    /**
     * In a chain made only of redirects, the sixth fails with 497 inside handleExceptionalStatus
     * before run can count it as a retry, so such a chain ends with 497 rather than 495.
     */
    public static final int MAX_REDIRECTS = 5;

    /** 最小的进度通知间隔（字节与毫秒） */
    private static final int MIN_PROGRESS_STEP = 4096;

    private static final long MIN_PROGRESS_TIME = 1500;

    protected final Context mContext;

    protected final SystemFacade mSystemFacade;

    protected final TransRequest mRequest;

    protected TransThread(Context context, SystemFacade systemFacade, TransRequest request) {
        mContext = context;
        mSystemFacade = systemFacade;
        mRequest = request;
    }

    /**
     * 整个任务的状态。
     */
    protected static class State {
        public String mFilename;
        public FileOutputStream mStream;
        public String mMimeType;
        public boolean mGotData;
        /**
         * Starts as the request's URI and is replaced by each resolved redirect, which the next
         * pass of run connects to.
         */
        public String mRequestUri;
        public int mRedirectCount;
        /**
         * Survives reconnections because State is created once per run; run compares it with
         * MAX_RETRIES.
         */
        public int mRetryCount;

        public State(TransRequest request) {
            // The MIME type is normalised once here; for example "Text/HTML; charset=UTF-8"
            // becomes "text/html".
            mMimeType = sanitizeMimeType(request.mMimeType);
            mRequestUri = request.mUri;
            mFilename = request.mFileName;
        }
    }

    /**
     * 一次连接的状态。
     */
    protected static class InnerState {
        public String mHeaderContentLength;
        public String mHeaderContentDisposition;
        public String mHeaderContentLocation;
        public String mHeaderETag;
        public boolean mContinuingDownload;
        /**
         * Both start at zero for each connection, so the first reportProgress check measures from
         * byte 0 and time 0.
         */
        public long mBytesNotified;
        public long mTimeLastNotification;
    }

    /**
     * 以某个最终状态结束任务。
     */
    protected static class StopRequestException extends Exception {
        /**
         * run copies this value into mRequest.mStatus.
         */
        public final int mFinalStatus;

        public StopRequestException(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }

        public StopRequestException(int finalStatus, String message, Throwable cause) {
            super(message, cause);
            mFinalStatus = finalStatus;
        }
    }

    /**
     * 重新连接（重定向或服务器要求稍后重试）。
     */
    protected static class RetryException extends Exception {
        public RetryException(String message) {
            super(message);
        }
    }

    @Override
    public void run() {
        State state = new State(mRequest);
        // Starts at 491 so that if an Error escapes all three catch clauses, the finally block
        // still records a failing status.
        int finalStatus = 491;
        String message = null;
        try {
            while (true) {
                InnerState innerState = new InnerState();
                setupDestinationFile(state, innerState);
                // Built from state.mRequestUri rather than mRequest.mUri, so a redirect resolved
                // in the previous pass takes effect.
                HttpRequest request = new HttpRequest(mRequest, state.mRequestUri);
                addRequestHeaders(innerState, request);
                // Checked before every connection, retries included; a lost network ends the task
                // with 195 or 196 instead of retrying.
                checkConnectivity(state);
                HttpResp resp = new HttpWrapper().execute(request);
                try {
                    transferData(state, innerState, resp);
                    // Reached only when transferData returns normally.
                    break;
                } catch (RetryException e) {
                    // Pre-increment: the sixth RetryException makes mRetryCount 6, which is above
                    // 5, and ends the task.
                    if (++state.mRetryCount > MAX_RETRIES) {
                        throw new StopRequestException(495, "too many retries: " + e.getMessage());
                    }
                    FLog.w("TransManager", "retry " + state.mRetryCount + ": " + e.getMessage());
                } finally {
                    // Closes the response on success, on retry and on any exception alike, before
                    // the next pass opens a new one.
                    resp.close();
                }
            }
            finalStatus = 200;
        } catch (StopRequestException e) {
            finalStatus = e.mFinalStatus;
            message = e.getMessage();
            FLog.w("TransManager", "Aborting request for " + mRequest.getTransTypeString() + " "
                    + mRequest.mUri + ": " + message);
        } catch (IOException e) {
            // An I/O failure outside handleExceptionalStatus is mapped by network state and past
            // failures to 195, 194 or 495.
            finalStatus = getFinalStatusForHttpError(state);
            message = e.toString();
            FLog.w("TransManager", "I/O error for " + mRequest.mUri + ": " + message);
        } catch (RuntimeException e) {
            finalStatus = 491;
            message = e.toString();
            FLog.e("TransManager", "Exception for " + mRequest.mUri, e);
        } finally {
            // Cleanup sees the final status first. The request is then updated, and
            // mHasActiveThread is cleared before the listener runs, so the listener sees a
            // finished request.
            cleanupDestination(state, finalStatus);
            mRequest.mStatus = finalStatus;
            if (TransStatus.isStatusError(finalStatus)) {
                // Every status that TransStatus.isStatusError accepts raises mNumFailed, including
                // statuses from StopRequestException; getFinalStatusForHttpError compares that
                // count with MAX_RETRIES.
                mRequest.mNumFailed++;
            }
            mRequest.mHasActiveThread = false;
            if (mRequest.mListener != null) {
                mRequest.mListener.updateResult(finalStatus == 200);
            }
        }
    }

    /** 准备目标文件（下载）；默认没有目标。 */
    protected void setupDestinationFile(State state, InnerState innerState) throws StopRequestException {
    }

    /** 结束时清理目标；默认没有目标。 */
    protected void cleanupDestination(State state, int finalStatus) {
    }

    protected abstract void addRequestHeaders(InnerState innerState, HttpRequest req) throws IOException;

    protected abstract void transferData(State state, InnerState innerState, HttpResp resp)
            throws StopRequestException, IOException, RetryException;

    /**
     * 检查应答状态：3xx 按 Location 重定向（重试），503 稍后重试，期望之外的状态结束任务。
     */
    protected void handleExceptionalStatus(State state, InnerState innerState, HttpResp resp)
            throws StopRequestException, RetryException {
        int statusCode;
        try {
            // Reading the status can itself fail; that failure is mapped like a broken connection.
            statusCode = resp.getStatusCode();
        } catch (IOException e) {
            throw new StopRequestException(getFinalStatusForHttpError(state), "while reading status: " + e, e);
        }
        // 503 is checked first, so it retries even when a resumed download expected 206.
        if (statusCode == 503) {
            throw new RetryException("got 503 Service Unavailable");
        }
        if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            android.util.Pair<String, String> location = resp.getFirstHeader("Location");
            // Short-circuit: a missing Location fails at once without counting; otherwise the
            // count rises, and the sixth redirect gives 497.
            if (location == null || ++state.mRedirectCount > MAX_REDIRECTS) {
                throw new StopRequestException(497, "bad or too many redirects");
            }
            state.mRequestUri = java.net.URI.create(state.mRequestUri).resolve(location.second).toString();
            throw new RetryException("redirect to " + state.mRequestUri);
        }
        // A resumed download must answer 206 Partial Content; a fresh one must answer 200.
        int expected = innerState.mContinuingDownload ? 206 : 200;
        if (statusCode != expected) {
            // Examples: 404 stays 404, 304 (not a handled redirect) becomes 493, and 204 becomes
            // 494.
            int finalStatus = (statusCode >= 400 && statusCode < 600) ? statusCode
                    : (statusCode >= 300 && statusCode < 400) ? 493 : 494;
            throw new StopRequestException(finalStatus, "http error " + statusCode);
        }
    }

    /** 告知进度，最多每 4 KB 且每 1.5 秒一次。 */
    protected void reportProgress(TransRequest request, InnerState innerState) {
        long now = mSystemFacade.currentTimeMillis();
        // Both gaps must be exceeded strictly. With 0 bytes notified, 4096 bytes is not enough,
        // but 4097 bytes arriving more than 1500 ms after the last notification is.
        if (request.mCurrentBytes - innerState.mBytesNotified > MIN_PROGRESS_STEP
                && now - innerState.mTimeLastNotification > MIN_PROGRESS_TIME) {
            // The baseline advances even when no listener is set.
            innerState.mBytesNotified = request.mCurrentBytes;
            innerState.mTimeLastNotification = now;
            if (request.mListener != null) {
                request.mListener.updateProgress(request.mCurrentBytes, request.mTotalBytes);
            }
        }
    }

    /** 任务被暂停（control 1）时结束为 193。 */
    protected void checkPausedOrCanceled() throws StopRequestException {
        // Only control value 1 is checked here; any other value lets the transfer go on.
        if (mRequest.mControl == 1) {
            throw new StopRequestException(193, "paused");
        }
    }

    /** 网络不可用或不允许时结束任务（195/196）。 */
    protected void checkConnectivity(State state) throws StopRequestException {
        int networkUsable = mRequest.checkCanUseNetwork();
        if (networkUsable != 1) {
            int status = 195;
            // Result 4 gives 196 and also tells the request that the pause is due to its total
            // size; every other result except 1 gives 195.
            if (networkUsable == 4) {
                status = 196;
                mRequest.notifyPauseDueToSize(mRequest.mTotalBytes);
            }
            throw new StopRequestException(status, mRequest.getLogMessageForNetworkError(networkUsable));
        }
    }

    protected void logNetworkState() {
        // "Up" means getActiveNetworkType found a connected network.
        FLog.i("TransManager", "Net " + (mSystemFacade.getActiveNetworkType() != null ? "Up" : "Down"));
    }

    /** @return 连接中断时的状态：还可重试为 194（等待重试），否则 495 */
    protected int getFinalStatusForHttpError(State state) {
        // With no connected network this returns 195 before the failure count is looked at.
        if (mSystemFacade.getActiveNetworkType() == null) {
            return 195;
        }
        // mNumFailed counts earlier failures of this request: 0 to 4 give 194, and 5 or more give
        // 495.
        return mRequest.mNumFailed < MAX_RETRIES ? 194 : 495;
    }

    /** @return 去掉参数、转为小写的 MIME 类型；null 时为 null */
    protected static String sanitizeMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // Trimming and lowercasing come before the cut at ';', so parameters never reach the
        // result.
        mimeType = mimeType.trim().toLowerCase(Locale.ROOT);
        int semicolon = mimeType.indexOf(';');
        return semicolon != -1 ? mimeType.substring(0, semicolon) : mimeType;
    }
}
