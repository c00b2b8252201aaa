/*
 * Records microphone audio to an AMR file in the mini program's sandbox temp directory for the JS
 * bridge. startRecord builds a timestamped path, replaces any held MediaRecorder, starts the new
 * one and keeps the caller's callback. stopRecord later stops that recorder and sends the file's
 * URL through the kept callback. The recorder, path and callback are shared fields, so calls must
 * come in start-then-stop order.
 */
package com.didi.dimina.container.bridge;

import android.media.MediaRecorder;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.mina.DMSandboxHelper;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecordSubJSBridge {

    /**
     * Candidate sampling rates in Hz; startRecord uses index 3, which is 44100.
     */
    private static final int[] RATES = {8000, 11025, 22050, 44100};

    private final DMMina mDMMina;
    private CallbackFunction recordCallback;
    private DMSandboxHelper mSandboxHelper;
    MediaRecorder mRecorder;
    private String recordFile;

    public RecordSubJSBridge(DMMina dmMina) {
        LogUtil.i("RecordSubJSBridge init");
        mDMMina = dmMina;
        mSandboxHelper = new DMSandboxHelper(mDMMina.getConfig());
    }

    public void startRecord(JSONObject param, CallbackFunction function) {
        try {
            // A millisecond timestamp names each recording, so starts in different milliseconds
            // write to distinct files.
            recordFile = mSandboxHelper.getSandboxTmpDir() + File.separator + System.currentTimeMillis() + ".amr";
            // A recorder still held from a start with no matching stop is released before a new
            // one takes the microphone.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(recordFile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioSamplingRate(RATES[3]);
            mRecorder.setAudioEncodingBitRate(96000);
            mRecorder.prepare();
            mRecorder.start();
            // The callback is stored only after start returns, so if any step throws, the handlers
            // below only log and startRecord calls no callback.
            recordCallback = function;
        } catch (IllegalStateException e) {
            LogUtil.e(e.getMessage());
        } catch (IOException e) {
            LogUtil.e("prepare() failed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecord(JSONObject param, CallbackFunction function) {
        // The stop call is acknowledged at once; the recording result goes to the callback that
        // was given to startRecord.
        CallBackUtil.onSuccess(function);
        if (mRecorder != null && recordCallback != null) {
            try {
                // stop throws a RuntimeException if no valid data was recorded; that failure is
                // reported to the start callback.
                mRecorder.stop();
                Map<String, Object> map = new HashMap<>();
                map.put("tempFilePath", mSandboxHelper.filepath2url(recordFile));
                CallBackUtil.onSuccess(map, recordCallback);
            } catch (RuntimeException e) {
                CallBackUtil.onFail(e.getMessage(), recordCallback);
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }
}
