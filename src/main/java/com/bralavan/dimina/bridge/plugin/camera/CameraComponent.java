/*
 * A page component that mounts a camera view: a photo and video camera when "mode" is "normal",
 * otherwise a code-scanning view chosen by the launch config. onMounted must run first, because
 * initCamera sets mCameraView, which every other method dereferences, and registers this component
 * as an observer of the host lifecycle. onPropertiesUpdate maps device-position and flash strings
 * to the integer codes CameraInterface takes. Photo and recording requests are forwarded only when
 * the view is a CameraNormalView. The static helpers decode bytes, read EXIF rotation and rotate
 * bitmaps for CameraNormalView's photo path.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraComponent extends CustomComponent implements LifecycleEventObserver {
    /**
     * Assigned once in initCamera; all later calls assume it is non-null.
     */
    private CameraInterface mCameraView;

    /**
     * CameraNormalView passes the saved photo's sandbox URL, or an empty string when it is busy or
     * the file was not written.
     */
    interface TakePhotoResultCallback {
        void onResult(String path);
    }

    /**
     * Called from CameraNormalView.stopRecord with the thumbnail path field and the video's
     * sandbox URL.
     */
    interface RecordResultCallback {
        void onResult(String tempThumbPath, String tempVideoPath);
    }



    @Override
    public View onMounted(Context context, JSONObject data) {
        // The view must exist before properties are applied, and properties are applied at once so
        // the initial facing and flash match the mount data.
        initCamera(context, data);
        onPropertiesUpdate(data);
        return (View) mCameraView;
    }

    private void initCamera(Context context, JSONObject data) {
        String id = data.optString("id");
        String mode = data.optString("mode", "normal");
        // Any mode other than "normal" yields a scanning view; a missing "type" key throws
        // JSONException and falls back to the single-code scanner.
        if (mode.equals("normal")) {
            mCameraView = new CameraNormalView(context, mDMPage.getDMMina().getConfig());
        } else {
            JSONObject config = mDMPage.getDMMina().getConfig().getLaunchConfig().getCameraComponentConfig();
            try {
                if ("multiCodeScan".equals(config.getString("type"))) {
                    mCameraView = new CameraScanMultiCodeView(context, mDMPage.getDMMina().getActivity(), mDMPage);
                } else {
                    mCameraView = new CameraScanCodeView(context, mDMPage.getDMMina().getActivity(), mDMPage);
                }
            } catch (JSONException e) {
                mCameraView = new CameraScanCodeView(context, mDMPage.getDMMina().getActivity(), mDMPage);
            }

        }
        mCameraView.setComponentId(id);
        // Lifecycle events drive preview start and stop through onStateChanged. addObserver
        // replays missed events, so on a host that is already resumed the preview starts
        // immediately.
        mDMPage.getHost().getLifecycle().addObserver(this);
    }

    @Override
    public void onPropertiesUpdate(final JSONObject data) {
        // Anything other than "back" selects the front camera; for example "front" gives 1.
        String devicePosition = data.optString("device-position", "back");
        // 0: 后置摄像头, 1: 前置摄像头
        mCameraView.setFacing(
                TextUtils.equals(devicePosition, "back") ? 0 : 1);
        String flashState = data.optString("flash", "off");
        // 0: off, 1: on, 2: torch, 3: auto
        switch (flashState) {
            case "on":
                mCameraView.setFlash(1);
                break;
            case "torch":
                mCameraView.setFlash(2);
                break;
            case "auto":
                mCameraView.setFlash(3);
                break;
            case "off":
            default:
                mCameraView.setFlash(0);

        }
    }

    @Override
    public void onDestroyed() {
        // Unsubscribing first keeps later lifecycle events from restarting the stopped view.
        mDMPage.getHost().getLifecycle().removeObserver(this);
        mCameraView.stop();
        View view = mCameraView.getView();
        // Detaches the view from whatever ViewGroup holds it, so the page no longer shows it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * True only when mCameraView is an instance of CameraScanCodeView for SCANCODE or of
     * CameraNormalView for NORMAL.
     */
    private boolean checkCameraMode(CameraInterface.MODE mode) {
        return (mCameraView instanceof CameraScanCodeView && mode == CameraInterface.MODE.SCANCODE) ||
                (mCameraView instanceof CameraNormalView && mode == CameraInterface.MODE.NORMAL);
    }

    public void takePhoto(String qualityParam, final TakePhotoResultCallback callback) {
        // In any other mode it only logs, and the callback is never invoked.
        if (checkCameraMode(CameraInterface.MODE.NORMAL)) {
            final CameraNormalView cameraView = (CameraNormalView) mCameraView;
            cameraView.takePhoto(qualityParam, callback);
        } else {
            LogUtil.e("当前camrea mode为scancode，不支持拍照");
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap Bytes2Bimap(byte[] b) {
        // An empty array returns null without decoding; decodeByteArray itself returns null for
        // bytes it cannot decode.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }


    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives
     * 180, ROTATE_270 gives 270. Normal, mirrored or missing tags and read errors give 0.
     */
    public static int readPictureDegree(byte[] bytes){
        int change = 0;
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        try {
            ExifInterface exifInterface = new ExifInterface(stream);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    change=90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    change=180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    change=270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return change;
    }

    /**
    * 功能：旋转图片，返回新Bitmap。
    *
    * @param origin  原图像
    * @param degrees 旋转角度,0~359
    **/
    public static Bitmap rotateBitmapByDegree(Bitmap origin,int degrees) {
        Matrix matrix=new Matrix();
        matrix.postRotate(degrees);
        Bitmap newBM = null;
        try{
            // The filter flag smooths the result; rotating a 4000x3000 bitmap by 90 gives
            // 3000x4000.
            newBM = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
            newBM=origin;
        }
        // createBitmap can return the source itself, and the out-of-memory path returns origin.
        // Recycling only when the two differ keeps the returned bitmap usable.
        if (origin != newBM){
            origin.recycle();
        }
        return newBM;
    }



    //录像功能
    public boolean startRecord() {
        // Returns false without starting anything when the view is not in normal mode.
        if (checkCameraMode(CameraInterface.MODE.NORMAL)) {
            CameraNormalView cameraView = (CameraNormalView) mCameraView;
            return cameraView.startRecord();
        } else {
            LogUtil.e("当前camrea mode为scancode，不支持录像");
            return false;
        }
    }


    public void stopRecord(final RecordResultCallback callback) {
        // In scan mode it only logs, and the callback is never invoked.
        if (checkCameraMode(CameraInterface.MODE.NORMAL)) {
            CameraNormalView cameraView = (CameraNormalView) mCameraView;
            cameraView.stopRecord(callback);
        } else {
            LogUtil.e("当前camrea mode为scancode，不支持录像");
        }
    }


    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_CREATE and ON_RESUME both start the preview, and ON_PAUSE and ON_DESTROY both stop
        // it. ON_START, ON_STOP and other events are ignored.
        if (event == Lifecycle.Event.ON_PAUSE) {
            mCameraView.stop();
        } else if (event == Lifecycle.Event.ON_CREATE) {
            mCameraView.startPreView();
        } else if (event == Lifecycle.Event.ON_RESUME) {
            mCameraView.startPreView();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            mCameraView.stop();
        }
    }


}
