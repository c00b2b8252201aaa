/*
 * Lets a bridge call pick a video. The caller stores its params and callback under a key with
 * registerCallback, then navigateTo starts this activity with that key and a mode flag. onCreate
 * opens the system picker for video. onActivityResult takes the pending entry for the key, copies
 * the chosen content into the cache, reads its size, duration, width and height, and answers
 * success or failure through CallBackUtil before finishing.
 */
package com.didi.dimina.container.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a video for a bridge call registered under a key, and answers that call: in media mode
 * {tempFiles:[{tempFilePath, size, duration, width, height}], type:"video", needConvertPath:true},
 * else {tempFilePath, size, duration, width, height}.
 */
public class DiminaBridgeSheetActivity extends Activity {
    private static final String EXTRA_KEY = "dimina_sheet_key";
    private static final String EXTRA_MEDIA_MODE = "dimina_sheet_media_mode";
    private static final int REQUEST_VIDEO = 1;
    /**
     * Static so the callback outlives the hop to the activity; an entry stays until a result
     * arrives for its key.
     */
    private static final Map<String, Pending> sPending = new HashMap<>();

    private static class Pending {
        final JSONObject params;
        final CallbackFunction callback;

        Pending(JSONObject params, CallbackFunction callback) {
            this.params = params;
            this.callback = callback;
        }
    }

    public static synchronized void registerCallback(String key, JSONObject params, CallbackFunction callback) {
        sPending.put(key, new Pending(params, callback));
    }

    private static synchronized Pending take(String key) {
        // Removes rather than reads, so the first result answers the key and any later result for
        // it finds nothing.
        return sPending.remove(key);
    }

    public static void navigateTo(String key, Activity activity, boolean mediaMode) {
        Intent intent = new Intent(activity, DiminaBridgeSheetActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_MEDIA_MODE, mediaMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker is already open and its result comes to this instance, so no
        // second picker is started.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("video/*");
        startActivityForResult(pick, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing key, or one already answered, gives null; then nothing is sent and the
        // activity just closes.
        Pending pending = take(getIntent().getStringExtra(EXTRA_KEY));
        if (pending == null) {
            finish();
            return;
        }
        // A null path covers a cancel, an empty result and a failed copy alike.
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
        if (path == null) {
            // A non-OK result is reported with the cancel message; OK with no data, or a failed
            // copy, is reported with the pick-failure message.
            CallBackUtil.onFail(resultCode == RESULT_OK ? "选择视频失败" : "用户取消了操作", pending.callback);
            finish();
            return;
        }
        JSONObject file = describe(path);
        JSONObject result;
        // Without the extra, the plain single-file form is used.
        if (getIntent().getBooleanExtra(EXTRA_MEDIA_MODE, false)) {
            result = new JSONObject();
            JSONArray files = new JSONArray();
            files.put(file);
            JSONUtil.put(result, "tempFiles", files);
            JSONUtil.put(result, "type", "video");
            JSONUtil.put(result, "needConvertPath", true);
        } else {
            result = file;
        }
        CallBackUtil.onSuccess(result, pending.callback);
        finish();
    }

    private JSONObject describe(String path) {
        JSONObject file = new JSONObject();
        JSONUtil.put(file, "tempFilePath", path);
        JSONUtil.put(file, "size", new File(path).length());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Duration metadata is in milliseconds and is cut to whole seconds: "12500" gives 12.
            JSONUtil.put(file, "duration", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
            JSONUtil.put(file, "width", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            JSONUtil.put(file, "height", parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (Exception e) {
            JSONUtil.put(file, "duration", 0);
            JSONUtil.put(file, "width", 0);
            JSONUtil.put(file, "height", 0);
        } finally {
            try {
                // Errors from release are ignored, so the description is still returned.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        return file;
    }

    private static long parse(String value) {
        try {
            // Null or non-numeric metadata reads as 0.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private String copy(Uri uri) {
        // Returns the copy's absolute path, or null when the content cannot be opened or any read
        // or write throws.
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
