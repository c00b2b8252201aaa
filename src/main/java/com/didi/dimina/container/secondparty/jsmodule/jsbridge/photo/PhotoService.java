/*
 * Static relay between the image-picking screen and its caller. chooseImage launches
 * JumpPhotoActivity and keeps the result callback in a static field, and the static result methods
 * later deliver a response to whatever callback is stored. Each stored callback fires at most once
 * and is then cleared, so a result arriving without a new request is dropped.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

public class PhotoService {
    private static SingleCallback<Base64Result> sResultCallback;
    private static SingleCallback<ChooseImageResp> sChooseImageRespCallback;

    public static void chooseImage(ChooseImageReq params, SingleCallback<ChooseImageResp> resultCallback) {
        JumpPhotoActivity.startByChooseImage(params);
        sChooseImageRespCallback = resultCallback;
    }

    /**
     * Fills a Base64Result for the single-result callback when one is set, then also reports the
     * same code and file path to the choose-image callback.
     */
    static void expenseResultCallback(int code, String bitmap, String filePaht, String permission) {
        if (sResultCallback != null) {
            Base64Result result = new Base64Result();
            result.code = code;
            result.bitmap = bitmap;
            result.permission = permission;
            result.filePath = filePaht;
            sResultCallback.onCallback(result);
            sResultCallback = null;
        }

        callbackOutForMultiPics(code, filePaht);
    }

    /**
     * The paths are wrapped into one ChooseImageResp through buildOne before delivery.
     */
    static void callbackOutForMultiPics(int code, String... path) {
        if (sChooseImageRespCallback != null) {
            ChooseImageResp resp = ChooseImageResp.buildOne(code, path);
            sChooseImageRespCallback.onCallback(resp);
            sChooseImageRespCallback = null;
        }
    }

    static class Base64Result {
        public int code;
        public String bitmap;
        public String permission;
        public String filePath;
    }

    public enum CaptureType {
        NORMAL, HOLD_CARD, CARD
    }
}
