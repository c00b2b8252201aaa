/*
 * Holds one download or upload job: its URL, byte counts, status, control flag, network rules and,
 * for uploads, the multipart boundary and form parts. send runs isReadyToStart, which checks the
 * active-thread flag, the pause flag, the status and, for some statuses, checkCanUseNetwork. Only
 * then does startIfReady mark the request active and hand a DownloadThread or UploadThread, chosen
 * by mTransOrientation, to the SystemFacade. The worker thread reads and updates public fields
 * such as mCurrentBytes and mTotalBytes directly. For uploads, getBodyLength adds up the same
 * pieces UploadThread writes, so both must stay in step with getParamBytes, getTrailerBytes and
 * the boundary bytes.
 */
package com.torlaren.downup.trans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Pair;

import com.torlaren.downup.FLog;
import com.torlaren.downup.MD5Util;
import com.torlaren.downup.downloads.DownloadHelpers;
import com.torlaren.downup.downloads.DownloadThread;
import com.torlaren.downup.uploads.FileWrapper;
import com.torlaren.downup.uploads.UploadThread;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransRequest {

    /**
     * Marker interface with no methods; notifyPauseDueToSize passes an empty instance of it to the
     * listener.
     */
    public interface AllowLargeFileListener {
    }

    /**
     * Callbacks for whoever owns the request; notifyTooLarge is reached through
     * notifyPauseDueToSize, and only when a listener is set.
     */
    public interface ProgressListener {

        public void updateResult(boolean isSuccess);

        public void updateProgress(long currentBytes, long totalBytes);

        public void notifyTooLarge(long totalBytes, AllowLargeFileListener l);

    }

    private Context mContext;
    private SystemFacade mSystemFacade;
    /**
     * Defaults to true, so checkCanUseNetwork skips the roaming test unless this is cleared.
     */
    public boolean mAllowRoaming = true;

    public int mDestination;
    /**
     * Random value from 0 to 1000 inclusive, drawn once per request in the constructor.
     */
    public int mFuzz;
    /**
     * In startIfReady, 0 selects a download thread and 1 an upload thread; isUpload and
     * getTransTypeString treat only 1 as upload.
     */
    public int mTransOrientation;
    /**
     * 1 means paused and makes isReadyToStart return false; startIfReady resets it to 0.
     */
    public int mControl;

    public String mId;
    public String mUri;
    public String mHint;
    public String mDescription;
    public String mMimeType;
    public String mFileName;
    public String mETag;
    public String mMethod;
    public long mTotalBytes;
    public long mCurrentBytes;

    public boolean mTransLargeFileMobile;//是否使用3g移动网络下载大文件，false不使用，true使用

    private Thread mExecuteThread;

    public List<FileWrapper> mRequestUploadFs = new ArrayList<>();
    private List<Pair<String, String>> mRequestHeaders = new ArrayList<>();
    private List<Pair<String, String>> mRequestParams = new ArrayList<>();

    /**
     * Volatile so a change made on one thread is seen by others; startIfReady sets it to true
     * before the worker thread starts.
     */
    public volatile boolean mHasActiveThread;
    /**
     * 0 for a new request; startIfReady sets 192 before spawning the worker, and isReadyToStart
     * decides from this value whether a start is allowed.
     */
    public int mStatus;
    public int mNumFailed;

    /**
     * Created once per upload request in the constructor and reused for the Content-Type header,
     * every part separator and the trailer.
     */
    public String boundary;
    public byte[] boundaryBytes;

    public ProgressListener mListener;


    /**
     * Read-only view: callers cannot add to the list through it, but later changes to the backing
     * list show through.
     */
    public List<Pair<String, String>> getHeaders() {
        return Collections.unmodifiableList(mRequestHeaders);
    }

    public List<Pair<String, String>> getParams() {
        return Collections.unmodifiableList(mRequestParams);
    }

    /**
     * For orientation 1 the boundary and its bytes are fixed here, so every later length count and
     * write uses the same separator, and the method is set to POST; other orientations leave
     * mMethod unset here.
     */
    protected TransRequest(Context context, String url, int transOrientation) {
        mUri = url;
        mId = MD5Util.encode(url);
        mTransOrientation = transOrientation;
        mContext = context;
        mSystemFacade = new RealSystemFacade(mContext);
        mFuzz = DownloadHelpers.sRandom.nextInt(1001);
        if (mTransOrientation == 1) {//上传任务
            boundary = getBoundary();
            boundaryBytes = getBoundaryBytes(boundary);
            mMethod = "POST";
        }
    }

    /**
     * The thread and pause checks come first, so an active or paused request returns false
     * whatever its status.
     */
    private boolean isReadyToStart() {
        if (mHasActiveThread) {
            return false;
        }
        if (mControl == 1) {
            // the download was paused, so it's not going to start
            return false;
        }
        switch (mStatus) {
            case 0: // status hasn't been initialized yet, this is a new download
            case 190: // download was waiting for a delayed restart
            case 192: // download was interrupted (process killed, etc)
            case 193:
                // we stand a chance of being able to proceed
                return true;
            case 412:
                return true;
            // Statuses 195 and 196 start only when checkCanUseNetwork returns 1; any reason code
            // keeps the request from starting.
            case 195:
            case 196:
                if (checkCanUseNetwork() == 1) {
                    // we're ready to make a request on the network
                    return true;
                } else {
                    return false;
                }
            default:
                // all other statuses are terminal, don't start
                return false;
        }
    }

    /**
     * Check whether the current active network can be used for this transfer.
     *
     * @return 1 if the network can be used, otherwise the reason code
     * (2: no connection, 5: roaming not allowed, 4: too large for mobile network).
     */
    public int checkCanUseNetwork() {
        Integer networkUsable = mSystemFacade.getActiveNetworkType();
        // A null network type means no active connection, which maps to reason code 2 before
        // roaming or size is looked at.
        if (networkUsable == null) return 2;

        // Order matters: with roaming disallowed, a roaming connection returns 5 even for a file
        // small enough to pass the size rule.
        if (!isRoamingAllowed() && mSystemFacade.isNetworkRoaming(mContext)) { // 给用户是否允许漫游的选项 配置项
            return 5;
        }
        return checkIsNetworkTypeAllowed(networkUsable);
    }

    private boolean isRoamingAllowed() {
        return mAllowRoaming;
    }

    private int checkIsNetworkTypeAllowed(int networkType) {
        int size = checkSizeAllowedForNetwork(networkType);
        return size;
    }

    /**
     * Check if a download is allowed for its size over the current active
     * network connection.
     */
    private int checkSizeAllowedForNetwork(int networkType) {
        // Sizes of zero or below pass on any network. Example: with mTotalBytes 20,000,000 on a
        // mobile network and mTransLargeFileMobile false, the result is 4; on Wi-Fi, or with the
        // flag true, it is 1.
        if (mTotalBytes <= 0) {
            return 1; // we don't know the size yet
        }
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return 1; // anything goes over wi-fi
        }
        // 10485760 is 10 × 1024 × 1024 bytes; a total exactly equal to it still passes.
        long maxBytesOverMobile = 10485760;
        if (mTransLargeFileMobile || mTotalBytes <= maxBytesOverMobile) {
            return 1;
        }
        return 4;
    }

    /**
     * The only start path shown; it does nothing when isReadyToStart returns false.
     */
    public void send() {
        startIfReady();
    }

    private void startIfReady() {
        if (!isReadyToStart()) {
            System.out.println("====exception resume return");
            return;
        }

        System.out.println("====exception resume enter");

        FLog.v("TransManager", "Service spawning thread to handle " + getTransTypeString() + " " + mId);
        // Re-checked after the readiness test, so a request already marked active throws rather
        // than get a second worker thread.
        if (mHasActiveThread) {
            throw new IllegalStateException("Multiple threads on same download");
        }
        mControl = 0;
        // The flag is set before the thread starts, so a later send fails isReadyToStart instead
        // of starting again.
        mHasActiveThread = true;
        if (mStatus != 192) {
            mStatus = 192;
        }
        if (mTransOrientation == 0) {
            mExecuteThread = new DownloadThread(mContext, mSystemFacade, this);
        } else if (mTransOrientation == 1) {
            mExecuteThread = new UploadThread(mContext, mSystemFacade, this);
        }
        mSystemFacade.startThread(mExecuteThread);
    }

    public Thread getExecuteThread() {
        return mExecuteThread;
    }

    public void notifyPauseDueToSize(long totalBytes) {
        if (mListener != null) {
            mListener.notifyTooLarge(totalBytes, new AllowLargeFileListener() {
            });
        } else {
            FLog.w("TransManager", getLogMessageForNetworkError(4));
        }
    }

    // ----------------------规范格式文件上传body---------------------------

    public long getBodyLength() throws UnsupportedEncodingException {
        // Sums the body pieces in the order UploadThread writes them: each parameter with its
        // separator, each file part as counted by FileWrapper, then the trailer. Example: one
        // parameter a=b adds the boundary byte count plus 45 bytes. It needs an upload request,
        // since boundaryBytes is only set for orientation 1.
        return getRequestParametersBytes(this.getParams(), boundaryBytes.length)
                + getFileBytes(mRequestUploadFs, boundaryBytes.length)
                + getTrailerBytes().length;
    }

    private String getBoundary() {
        // A fixed run of dashes followed by System.currentTimeMillis(), so the boundary depends
        // only on the construction time.
        StringBuilder builder = new StringBuilder();
        builder.append("---------------------------");
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    /**
     * 返回分隔符的字节数组
     *
     * @param boundary
     * @return
     */
    private byte[] getBoundaryBytes(String boundary) {
        // The separator is CRLF, two dashes, the boundary and CRLF; the leading CRLF ends the
        // content of the part before it.
        StringBuilder builder = new StringBuilder();
        builder.append("\r\n");
        builder.append("--");
        builder.append(boundary);
        builder.append("\r\n");
        byte[] bbytes = null;
        // UTF-8 is a charset every Java platform must support, so the fallback to the default
        // charset is not expected to run; the boundary is plain ASCII either way.
        try {
            bbytes = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bbytes = builder.toString().getBytes();
        }
        return bbytes;
    }

    private long getRequestParametersBytes(List<Pair<String, String>> params, long boundaryBytesCount) throws UnsupportedEncodingException {
        // Each parameter costs boundaryBytesCount plus its encoded header-and-value bytes; an
        // empty list gives 0.
        long paramBytes = 0;
        if (!params.isEmpty()) {
            for (Pair<String, String> pair : params) {
                byte[] bytes = getParamBytes(pair.first, pair.second);
                paramBytes += boundaryBytesCount + bytes.length;//boundarybyte的长度 作为 分隔每一段数据使用
            }
        }
        return paramBytes;
    }

    public byte[] getParamBytes(String fieldName, String value) throws UnsupportedEncodingException {
        // Used both for counting and for writing, so the counted length and the written bytes come
        // from the same string. Example: name a and value b give 45 bytes: 38 for the header up to
        // the opening quote, 1 for a, 1 for the closing quote, 4 for the two CRLFs and 1 for b.
        // Values are UTF-8, so non-ASCII text takes more bytes than characters.
        StringBuilder builder = new StringBuilder();
        builder.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"").append("\r\n\r\n");//两个回车换行
        builder.append(value);
        return builder.toString().getBytes("UTF-8");
    }

    private long getFileBytes(List<FileWrapper> upLoadData, long boundaryBytesCount) throws UnsupportedEncodingException {
        // Each file's part size, given the separator length, comes from
        // FileWrapper.getTotalMultipartBytes.
        long fileBytes = 0;

        for (FileWrapper file : upLoadData) {

            // append file data to bodyBuffer with multi header
            fileBytes += file.getTotalMultipartBytes(boundaryBytesCount);
        }
        return fileBytes;
    }

    /**
     * 获取结尾是 -- 结束的的boundary数据
     *
     * @return
     */
    public byte[] getTrailerBytes() throws UnsupportedEncodingException {
        // close the multipart form request
        byte[] endData = ("\r\n--" + boundary + "--\r\n").getBytes("US-ASCII");
        // The trailer is CRLF, two dashes, the boundary, two more dashes and CRLF; getBodyLength
        // counts it and UploadThread writes it last.
        return endData;
    }

    // ----------------------规范格式文件上传body---------------------------


    public String getMethod() {
        // In the code shown, mMethod is set only by the constructor, to POST for uploads.
        return mMethod;
    }

    public boolean isUpload() {
        return mTransOrientation == 1;
    }

    public String getTransTypeString() {
        // Any orientation other than 1, including unknown values, is reported as download.
        return mTransOrientation == 1 ? "upload" : "download";
    }

    public void setProgressListener(ProgressListener l) {
        mListener = l;
    }

    /**
     * Get a string explaining why a download had a particular error
     * in human-readable form.
     */
    public String getLogMessageForNetworkError(int networkError) {
        // Maps the reason codes from checkCanUseNetwork to log text; code 6 has text too, and any
        // other code falls to the default.
        switch (networkError) {
            case 4:
                return "download size exceeds recommended limit for mobile network";

            case 2:
                return "no network connection available";

            case 5:
                return "download cannot use the current network connection because it is roaming";

            case 6:
                return "download was requested to not use the current network type";

            default:
                return "unknown error with network connectivity";
        }
    }

}
