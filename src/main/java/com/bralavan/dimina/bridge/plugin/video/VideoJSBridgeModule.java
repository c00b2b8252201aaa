/*
 * Exposes video and media functions to mini-program JavaScript: full-screen playback, picking
 * videos or mixed media, reading video metadata, copying a video into the app's external cache and
 * asking the media scanner to index it, and a compress call that only reports failure. Each entry
 * point checks its parameters first. Picking and metadata reads then wait on a media-read
 * permission request: the granted branch does the work and the denied branch reports failure.
 * Paths move between sandbox URLs and real file paths through the shared sandbox helper, which
 * converts them on the way in and back to URLs on the way out.
 */
package com.bralavan.dimina.bridge.plugin.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.bridge.permission.DiminaPermissionDescDialog;
import com.didi.dimina.container.bridge.permission.SinglePermissionCallBack;
import com.didi.dimina.container.bridge.sheet.ISheetDialogItemClick;
import com.didi.dimina.container.bridge.sheet.SheetCommonDialog;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.mina.DMSandboxHelper;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo.ChooseImageResp;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo.ImageSubJSBridge;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo.PhotoService;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo.SingleCallback;
import com.didi.dimina.container.ui.dialog.DiminaBridgeSheetActivity;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.FileUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.PermissionUtil;
import com.didi.dimina.container.util.UIHandlerUtil;
import com.didi.dimina.webview.util.MD5Util;
import com.bralavan.dimina.bridge.plugin.video.util.ValueOf;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DMServiceSubBridgeModule(level = 0)
public class VideoJSBridgeModule extends BaseServiceModule {


    /**
     * The sandbox helper is built once from the mina config and reused by every path conversion in
     * this module, in both directions.
     */
    public VideoJSBridgeModule(DMMina dimina) {
        super(dimina);
        this.mSandboxHelper = new DMSandboxHelper(dimina.getConfig());
    }

    private final DMSandboxHelper mSandboxHelper;

    /**
     * Success is reported as soon as the player activity is started, not when playback finishes.
     */
    @JsInterface(value = "playVideo")
    public void playVideo(final JSONObject paras, final CallbackFunction callback) {
        // A missing key and an empty url string are rejected alike, before any UI work is
        // scheduled.
        if (paras == null || !paras.has("url") || TextUtils.isEmpty(paras.optString("url"))) {
            CallBackUtil.onFail("url参数不可为空", callback);
            return;
        }
        // The activity launch is posted to the UI thread; the parameters are read inside the
        // runnable, so the captured JSONObject must not be changed by the caller meanwhile.
        UIHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String videoUrl = paras.optString("url");
                if (videoUrl.startsWith("difile://")){
                    videoUrl = mSandboxHelper.url2filepath(videoUrl);
                }
                String videoTitle = paras.optString("title");
                String videoPoster = paras.optString("poster");
                // The three danmu arguments are always passed as 0 from this entry point.
                long danmuList = 0L;
                long danmuBtn = 0L;
                long enableDanmu = 0L;
                FullScreenPlayActivity.startFullScreenPlayActivity(mDimina.getActivity(),
                        videoUrl,
                        videoPoster,
                        videoTitle,
                        danmuList,
                        danmuBtn,
                        enableDanmu);
                CallBackUtil.onSuccess(callback);
            }
        });
    }

    @JsInterface(value = "chooseVideo")
    public void chooseVideo(final JSONObject paras, final CallbackFunction callback) {
        if (paras == null || mDimina == null || mDimina.getActivity() == null) {
            CallBackUtil.onFail("参数异常", callback);
            return;
        }
        // On API 33 (TIRAMISU) and above the granular READ_MEDIA_VIDEO permission is requested;
        // older devices use READ_EXTERNAL_STORAGE. getVideoInfo and chooseMedia repeat the same
        // choice.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // The permission result arrives asynchronously through the callback, so nothing after this
        // call may assume access has been granted.
        PermissionUtil.INSTANCE.checkAndRequestPermissionsWithDescDialog(
                mDimina.getActivity(),
                permission,
                DiminaPermissionDescDialog.createStorageDescInfo(mDimina),
                new SinglePermissionCallBack() {
                    @Override
                    public void onDenied(@NonNull String deniedPermission) {
                        if (null != callback) {
                            CallBackUtil.onFail("拍摄/选择视频，需要存储权限", callback);
                        }
                    }

                    @Override
                    public void onGranted(@NonNull String grantedPermission) {
                        // mediaMode false opens the video picker in its plain video mode, while
                        // chooseMedia passes true.
                        chooseVideoInMedia(paras, callback, false);
                    }
                }
        );
    }

    @JsInterface(value = "getVideoInfo")
    public void getVideoInfo(final JSONObject paras, final CallbackFunction callback) {
        // An absent src and an empty src both default to "" and fail here.
        final String videoLocalUrl = paras.optString("src", "");
        if (TextUtils.isEmpty(videoLocalUrl)) {
            CallBackUtil.onFail("视频路径不能为空", callback);
            return;
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionUtil.INSTANCE.checkAndRequestPermissionsWithDescDialog(
                mDimina.getActivity(),
                permission,
                DiminaPermissionDescDialog.createStorageDescInfo(mDimina),
                new SinglePermissionCallBack() {
                    @Override
                    public void onDenied(@NonNull String deniedPermission) {
                        if (null != callback) {
                            CallBackUtil.onFail("获取视频信息，需要读取存储媒体权限", callback);
                        }
                    }

                    @Override
                    public void onGranted(@NonNull String grantedPermission) {
                        try {
                            CallBackUtil.onSuccess(extractVideoInfo(mSandboxHelper.url2filepath(videoLocalUrl)), callback);
                        } catch (Exception e) {
                            CallBackUtil.onFail("获取视频信息失败", callback);
                        }
                    }
                }
        );
    }


    @JsInterface(value = "saveVideoToPhotosAlbum")
    public void saveVideoToPhotosAlbum(JSONObject paras, CallbackFunction callback) {
        // With no callback there is nowhere to report to, so the call returns silently.
        if (paras == null || callback == null) {
            return;
        }
        String filePath = paras.optString("filePath", "");
        if (TextUtils.isEmpty(filePath)) {
            CallBackUtil.onFail("视频路径不能为空", callback);
            return;
        }

        if (filePath.startsWith("difile://")) {
            filePath = mSandboxHelper.url2filepath(filePath);
        }

        try {
            // copy once
            File outFileDirectory = mDimina.getConfig().getContext().getExternalCacheDir().getAbsoluteFile();
            if (!outFileDirectory.exists()) {
                // mkdir creates only the last directory level.
                outFileDirectory.mkdir();
            }
            // The copy is named from the current time in milliseconds plus ".mp4", so the source's
            // own extension is not kept.
            String childFileName = System.currentTimeMillis() + ".mp4";
            File newFile = new File(outFileDirectory, childFileName);
            // A false result from the copy is reported as failure before any scan is requested.
            if (!FileUtil.copyFile(filePath, new File(outFileDirectory, childFileName).getAbsolutePath())) {
                CallBackUtil.onFail("保存失败", callback);
                return;
            }
            // notify gallery
            MediaScannerConnection.scanFile(mDimina.getActivity(),
                    new String[]{newFile.toString()},
                    null,
                    null);
            // result
            JSONObject result = new JSONObject();
            // The success payload is an empty object; the copied path is not returned to
            // JavaScript.
            CallBackUtil.onSuccess(result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            CallBackUtil.onFail("保存失败", callback);
        }
    }


    /**
     * No parameters are read; every call fails with an unsupported message.
     */
    @JsInterface(value = "compressVideo")
    public void compressVideo(JSONObject paras, CallbackFunction callback) {
        CallBackUtil.onFail("暂不支持视频压缩", callback);
    }

    @JsInterface(value = "chooseMedia")
    public void chooseMedia(final JSONObject paras, final CallbackFunction callback) {
        if (paras == null || mDimina == null || mDimina.getActivity() == null) {
            CallBackUtil.onFail("参数异常", callback);
            return;
        }
        // Each entry of mediaType goes into this list; a missing or empty array leaves it empty,
        // which later leads to the choice dialog.
        final List<String> mediaTypeList = new ArrayList<>(2);
        final JSONArray mediaTypeArray = paras.optJSONArray("mediaType");// ["image","video"]
        if (null != mediaTypeArray && mediaTypeArray.length() > 0) {
            for (int i = 0; i < mediaTypeArray.length(); i++) {
                // An entry that is absent at its index is stored as "".
                mediaTypeList.add(mediaTypeArray.optString(i, ""));
            }
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionUtil.INSTANCE.checkAndRequestPermissionsWithDescDialog(
                mDimina.getActivity(),
                permission,
                DiminaPermissionDescDialog.createStorageDescInfo(mDimina),
                new SinglePermissionCallBack() {
                    @Override
                    public void onDenied(@NonNull String deniedPermission) {
                        if (null != callback) {
                            CallBackUtil.onFail("使用相机或者选择媒体信息，需要读取存储媒体权限", callback);
                        }
                    }

                    @Override
                    public void onGranted(@NonNull String grantedPermission) {
                        // With exactly one entry, "image" (after trimming) opens the image picker,
                        // and any other single value, including "", opens the video picker. For
                        // example ["video"] goes straight to video, while ["image","video"] or []
                        // shows the dialog.
                        if (mediaTypeList.size() == 1) {// only one type
                            String onceType = mediaTypeList.get(0);
                            if (onceType.trim().equals("image")) {
                                chooseImageInMedia(paras, callback, mDimina.getActivity());
                            } else {// video
                                chooseVideoInMedia(paras, callback, true);
                            }
                        } else {// dialog select
                            showMediaDialog(paras, callback);
                        }
                    }
                }
        );
    }

    /**
     * The first sheet item picks images, the second picks video in media mode, and cancelling
     * reports failure, so every path through the dialog ends in exactly one callback.
     */
    private void showMediaDialog(final JSONObject paras, final CallbackFunction callback) {
        final SheetCommonDialog dialog = new MediaDialog(mDimina.getActivity());
        dialog.setBottomDialogItemClick(new ISheetDialogItemClick() {
            @Override
            public void onClickItemOne() {
                chooseImageInMedia(paras, callback, mDimina.getActivity());
            }

            @Override
            public void onClickItemTwo() {
                chooseVideoInMedia(paras, callback, true);
            }

            @Override
            public void onCancel() {
                CallBackUtil.onFail("用户取消了操作", callback);
            }
        });
        dialog.show();
    }

    @SuppressLint("NewApi")
    private JSONObject extractVideoInfo(String videoPath) throws IOException {
        JSONObject result = new JSONObject();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // metaData
            if (isContent(videoPath)) {
                retriever.setDataSource(mDimina.getActivity(), Uri.parse(videoPath));
            } else {
                retriever.setDataSource(videoPath);
            }

            String orientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int width = 0;
            int height = 0;
            // A rotation of 90 or 270 swaps the stored dimensions so the result describes the
            // upright picture: a 1920x1080 stream tagged 90 reports width 1080 and height 1920.
            if (TextUtils.equals("90", orientation) || TextUtils.equals("270", orientation)) {
                width = ValueOf.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                height = ValueOf.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } else {
                width = ValueOf.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = ValueOf.toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }

            String mimetype = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // Frame rate comes from the capture-framerate key and is kept as a string until it is
            // converted below.
            String fps = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            long duration = ValueOf.toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // callback result
            File video = new File(videoPath);
            if (video.exists()) {
                result.put("size", video.length() / 1024); //byte -> kb
            }
            result.put("orientation", getOrientation(orientation));
            result.put("type", mimetype);
            // METADATA_KEY_DURATION is in milliseconds, so duration is reported in milliseconds.
            result.put("duration", ValueOf.toLong(duration));
            result.put("height", ValueOf.toLong(height));
            result.put("width", ValueOf.toLong(width));
            result.put("fps", ValueOf.toLong(fps));
            // Bitrate is divided by 1024 with integer division, so 2,048,000 bit/s is reported as
            // 2000.
            result.put("bitrate", ValueOf.toLong(bitrate) / 1024); //bit -> kb/s
        } catch (Exception ex) {
            // ignore
        } finally {
            // release runs in finally so the retriever's native resources are freed on success and
            // on failure alike; because the catch above swallows errors, the caller receives
            // whatever keys were put before the failure.
            retriever.release();
        }
        return result;
    }

    private boolean isContent(String url) {
        // A null or empty url is treated as not being a content URI.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("content://");
    }

    private String getOrientation(String orientation) {
        // Rotation degrees map to direction names; null, "0" or any unlisted value falls through
        // to "up".
        if ("90".equals(orientation)) {
            return "right";
        } else if ("270".equals(orientation)) {
            return "left";
        } else if ("180".equals(orientation)) {
            return "down";
        } else {
            return "up";
        }
    }

    private void chooseImageInMedia(final JSONObject paras, final CallbackFunction callback, Activity activity) {
        // The request is built from the same JS parameters as chooseMedia, so image options such
        // as count and source pass straight to the photo service.
        ImageSubJSBridge.DiminaChooseImageReq req = ImageSubJSBridge.DiminaChooseImageReq.diminaFrom(mDimina, paras, activity);
        PhotoService.chooseImage(req, new SingleCallback<ChooseImageResp>() {
            @Override
            public void onCallback(ChooseImageResp singleResp) {
                int code = singleResp.code;
                // Starts empty so a response without data still yields an empty list instead of
                // null.
                String[] tempFilePaths = {};
                if (singleResp.data != null &&
                        singleResp.data.tempFilePaths != null &&
                        singleResp.data.tempFilePaths.length > 0) {
                    String[] sourcePaths = singleResp.data.tempFilePaths;
                    // bundle images are copied, other paths are kept as they are
                    tempFilePaths = new String[sourcePaths.length];

                    for (int i = 0; i < sourcePaths.length; i++) {
                        String onePath = sourcePaths[i];
                        if (isDiminaUrl(onePath)) {
                            String bundleFilepath = onePath.replace("dimina://", "");
                            // The temp name is the MD5 of the source path plus its extension, so
                            // picking the same bundle image again overwrites the same temp file.
                            String tmpFilepath = genBundleTmpFilePath(bundleFilepath);
                            boolean copyResult = FileUtil.copyFile(bundleFilepath, tmpFilepath);
                            if (copyResult) {
                                tempFilePaths[i] = tmpFilepath;
                            } else {
                                // A failed copy leaves that slot null and sets code 1003, which
                                // moves the whole response onto the failure branch below even if
                                // other copies succeeded.
                                code = 1003;
                            }
                        } else {
                            tempFilePaths[i] = onePath;
                        }
                    }
                }
                // buildOne supplies the msg used as errMsg when the code is not 1000.
                ChooseImageResp finalResp = ChooseImageResp.buildOne(code, tempFilePaths);
                JSONObject resp = new JSONObject();
                try {
                    // 1000 is the only code treated as success here.
                    if (finalResp.code == 1000) {
                        resp.put("success", true);
                        resp.put("errMsg", "");
                        if (tempFilePaths.length > 0) {
                            JSONArray array = new JSONArray();
                            for (String path : tempFilePaths) {
                                // Null slots from failed copies and empty paths are skipped, so
                                // the array can be shorter than the number of picked files.
                                if (!TextUtils.isEmpty(path)) {
                                    JSONObject object = new JSONObject();
                                    // Both the file and the thumbnail point at the same sandbox
                                    // URL. Image entries always report duration, height and width
                                    // as 0.
                                    object.put("tempFilePath", mSandboxHelper.filepath2url(path));
                                    object.put("thumbTempFilePath", mSandboxHelper.filepath2url(path));
                                    object.put("size", mSandboxHelper.getFileSize(path));
                                    object.put("duration", 0);
                                    object.put("height", 0);
                                    object.put("width", 0);
                                    array.put(object);
                                }
                            }

                            JSONObject data = new JSONObject();
                            data.put("tempFiles", array);
                            data.put("type", "image");
                            resp.put("data", data);
                        } else {
                            resp.put("data", new JSONObject());
                        }
                    } else {
                        resp.put("success", false);
                        resp.put("errMsg", finalResp.msg);
                        resp.put("data", new JSONObject());
                    }
                } catch (Exception e) {
                    // A JSON error is only printed, and the callback still receives the partly
                    // filled response.
                    e.printStackTrace();
                }

                LogUtil.i("chooseImage resp===" + resp);

                if (null != callback) {
                    callback.onCallBack(resp);
                }
            }
        });
    }

    private void chooseVideoInMedia(final JSONObject paras, final CallbackFunction callback, final boolean mediaMode) {
        // Posted to the UI handler because it starts an activity.
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // The callback is registered under a fixed key before navigation. The key must
                // match the one passed to navigateTo below, or the sheet activity cannot deliver
                // its result.
                DiminaBridgeSheetActivity.registerCallback("VideoJSBridgeModuleChooseVideo", paras, new CallbackFunction() {
                    @Override
                    public void onCallBack(Object... obj) {
                        // Only the first callback argument is examined and forwarded.
                        Object videoInfo = obj[0];
                        // 在回调中处理视频路径转换
                        if (videoInfo instanceof JSONObject) {
                            JSONObject videoInfoJson = (JSONObject) videoInfo;
                            try {
                                // When the payload wraps its content in "data", the inner object
                                // is edited. org.json returns the stored object itself, so the
                                // edits show up in videoInfo, which is what gets forwarded.
                                videoInfoJson = videoInfoJson.getJSONObject("data");
                            } catch (JSONException ignored) {
                            }
                            // Files are copied only when the picker sets needConvertPath;
                            // otherwise paths pass through untouched.
                            boolean needConvertPath = videoInfoJson.optBoolean("needConvertPath", false);
                            if (needConvertPath) {
                                // 将视频文件复制到小程序可访问的临时目录
                                try {
                                    JSONArray tempFiles = videoInfoJson.optJSONArray("tempFiles");
                                    if (tempFiles != null && tempFiles.length() > 0) {
                                        for (int i = 0; i < tempFiles.length(); i++) {
                                            JSONObject fileObj = tempFiles.optJSONObject(i);
                                            if (fileObj != null) {
                                                String originalPath = fileObj.optString("tempFilePath", "");
                                                if (!TextUtils.isEmpty(originalPath)) {
                                                    // 使用genBundleTmpFilePath方法生成临时文件路径
                                                    String tempFilePath = genBundleTmpFilePath(originalPath);
                                                    // 复制文件到临时目录
                                                    boolean copySuccess = !TextUtils.isEmpty(tempFilePath)
                                                            && FileUtil.copyFile(originalPath, tempFilePath);
                                                    // On success the entry points at the sandbox URL of
                                                    // the copy; on failure it falls back to the URL of
                                                    // the original path, so tempFilePath is always a URL
                                                    // either way.
                                                    if (copySuccess) {
                                                        // 将临时文件路径转换为小程序路径后更新到JSON对象中
                                                        String diminaUrl = mSandboxHelper.filepath2url(tempFilePath);
                                                        fileObj.put("tempFilePath", diminaUrl);
                                                    } else {
                                                        // 复制失败，使用原始路径
                                                        fileObj.put("tempFilePath",mSandboxHelper.filepath2url( originalPath));
                                                        LogUtil.e("复制视频文件失败: " + originalPath);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // 移除标记
                                    videoInfoJson.remove("needConvertPath");
                                } catch (Exception e) {
                                    LogUtil.e("转换视频路径失败: " + e.getMessage());
                                }
                            }
                        }
                        // The result is forwarded whether or not the conversion ran or succeeded.
                        callback.onCallBack(videoInfo);
                    }
                });
                // mediaMode is handed to the sheet activity so it can tell plain video picking
                // apart from the media picker.
                DiminaBridgeSheetActivity.navigateTo("VideoJSBridgeModuleChooseVideo", mDimina.getActivity(), mediaMode);
            }
        });
    }


    private boolean isDiminaUrl(String filepath) {
        return !TextUtils.isEmpty(filepath) &&
                filepath.startsWith("dimina://") &&
                filepath.endsWith(".jpg");
    }

    private String genBundleTmpFilePath(String filepath) {
        String suffix = "";
        if (!TextUtils.isEmpty(filepath)) {
            if (filepath.startsWith("http")) {
                try {
                    URL url = new URL(filepath);
                    String file = url.getPath();
                    String[] split = file.split("\\.");
                    if (split.length > 1) {
                        suffix = split[split.length - 1];
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String[] split = filepath.split("\\.");
                    if (split.length > 1) {
                        suffix = split[split.length - 1];
                    }
                } catch (Exception e) {
                }
            }
        }

        // The MD5 covers the whole input string, so the same input always maps to the same file
        // name.
        String filenameMd5 = MD5Util.md5(filepath);
        String fileName = filenameMd5;
        if (!TextUtils.isEmpty(suffix)) {
            fileName = filenameMd5 + "." + suffix;
        }

        String childFolderPath = mSandboxHelper.getSandboxTmpDir();
        // Returns "" when the sandbox temp directory is unknown or does not exist as a folder, and
        // callers must handle that empty result.
        if (!TextUtils.isEmpty(childFolderPath) && !TextUtils.isEmpty(fileName)) {
            // 2: folder type
            if (FileUtil.exists(2, childFolderPath)) {
                return new File(childFolderPath, fileName).getAbsolutePath();
            }
        }
        return "";
    }
}
