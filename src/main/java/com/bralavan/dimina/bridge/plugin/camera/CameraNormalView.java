/*
 * A CameraView subclass that takes JPEG photos and records video into a "camera" folder under the
 * sandbox temp directory, reporting each result as a sandbox URL. Photos are turned upright from
 * EXIF, scaled to fit 960x1280 and re-encoded at a quality chosen by string. A one-shot Callback
 * delivers the result and then removes itself. Recording gets the underlying Camera by reflection,
 * unlocks it for MediaRecorder and relocks it afterwards. isRecording is shared by both paths, so
 * a photo is refused while recording and recording is refused while a photo is pending.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.mina.DMSandboxHelper;
import com.didi.dimina.container.util.FileUtil;
import com.didi.dimina.container.util.LogUtil;
import com.google.android.cameraview.CameraView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class CameraNormalView extends CameraView implements CameraInterface {
    /**
     * Handed to the record callback as the thumbnail path and reset to an empty string after each
     * stop.
     */
    String tempThumbPath;
    String tempVideoPath;
    /**
     * Busy flag set both during photo capture and during recording.
     */
    private boolean isRecording;
    private String mCompId;
    /**
     * Set by createMediaRecorder and reset to null when prepare fails or recording stops;
     * stopRecord acts only while it is non-null.
     */
    MediaRecorder mediaRecorder;
    /**
     * Camera taken from the preview implementation by reflection; it is unlocked while
     * MediaRecorder uses it and relocked afterwards.
     */
    private Camera mCamera;
    private DMSandboxHelper sandboxHelper;

    private String cameraPath;

    private DMConfig mConfig;

    public CameraNormalView(Context context, DMConfig config) {
        super(context);
        mConfig = config;
        sandboxHelper = new DMSandboxHelper(config);
        // Ends with a slash, so file names are appended directly.
        cameraPath = sandboxHelper.getSandboxTmpDir() + "/camera/";
        if (!FileUtil.isFileExists(cameraPath)){
            FileUtil.mkdirs(cameraPath);
        }
    }


    @Override
    public void startPreView() {
        // Delegates to CameraView.start.
        start();
    }

    @Override
    public void setFlash(int flash) {
        super.setFlash(flash);

    }

    @Override
    public void setComponentId(String id) {
        mCompId = id;
    }

    /**
     * Fits the image inside the bounds while keeping its aspect ratio. For example, 4000x3000
     * (ratio 1.333) into 960x1280: 0.75 is not above 1.333, so the height becomes 960/1.333 = 720
     * and the result is 960x720. 3000x4000 (ratio 0.75) gives 960x1280. Smaller images are scaled
     * up too, and non-positive bounds return the image unchanged.
     */
    private Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
         if (maxHeight > 0 && maxWidth > 0) {
             int width = image.getWidth();
             int height = image.getHeight();
             float ratio = (float) width / (float) height;
             int finalWidth = maxWidth;
             int finalHeight = maxHeight;
             if ((float) maxWidth / (float) maxHeight > ratio) {
                  finalWidth = (int) ((float) maxHeight * ratio);
             } else {
                  finalHeight = (int) ((float) maxWidth / ratio);
             }
             Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
             return scaledBitmap;
         } else {
             return image;
         }
    }


    private byte[] bitmapToBytes(String quality, byte[] b) throws IOException {
        // original gives 100, high 75, normal 60, low 45; any other string keeps 100.
        int compress = 100;
         switch (quality) {
             case "original":
                 compress = 100;
                 break;
             case "high":
                 compress = 75;
                 break;
             case "normal":
                 compress = 60;
                 break;
             case "low":
                 compress = 45;
                 break;
        }


        // Every photo is decoded, fitted to 960x1280 and re-encoded as JPEG, even for "original".
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        bitmap = resize(bitmap, 960, 1280);
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, compress, byteArrayOutputStream);//把压缩后的数据存放到输出流中
            byte[] bytes = byteArrayOutputStream.toByteArray();
            return bytes;
        }

    }

    public void takePhoto(String quality, CameraComponent.TakePhotoResultCallback callback) {
        // A second call while busy is answered at once with an empty string.
        if (isRecording) {
            callback.onResult("");
            return;
        }
        isRecording = true;
        // One-shot listener: it saves the picture, reports the result, removes itself and clears
        // the busy flag.
        addCallback(new Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                //这里写图片的保存
                String path = cameraPath+ System.currentTimeMillis()+".jpg";
                final int degree = CameraComponent.readPictureDegree(data);
                // A re-encoded Bitmap keeps no EXIF orientation, so the rotation is applied to the
                // pixels before compressing.
                if (degree != 0) {
                    Bitmap bitmap = CameraComponent.Bytes2Bimap(data);
                    Bitmap result = CameraComponent.rotateBitmapByDegree(bitmap, degree);

                    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        result.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        byte[] bytes = byteArrayOutputStream.toByteArray();
                        data = bitmapToBytes(quality, bytes);
                    } catch (IOException e) {
                    }
                    FileUtil.byte2File(data, path);
                } else {
                    try {
                        data = bitmapToBytes(quality, data);
                    } catch (IOException e) {
                    }
                    FileUtil.byte2File(data, path);
                }

                // Success is judged only by whether the file now exists.
                if (FileUtil.isFileExists(path)){
                    callback.onResult(sandboxHelper.filepath2url(path));
                }else{
                    callback.onResult("");
                }
                cameraView.removeCallback(this);
                isRecording = false;
            }
        });

        // Fires onPictureTaken on the listener registered above.
        takePicture();
    }

    // 返回结果
    public boolean startRecord() {
        if (isRecording) {
            return false;
        }
        //开始录制
        tempVideoPath = cameraPath + System.currentTimeMillis() + ".mp4";
        // createMediaRecorder also stores the recorder in the field and unlocks the camera, so the
        // failure path below has to undo both.
        MediaRecorder mediaRecorder = createMediaRecorder(tempVideoPath);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            this.mediaRecorder = null;
            // Relocking returns the camera to the preview after the recorder is released.
            mCamera.lock();
            return false;
        }
        // start runs only after prepare succeeded; the flag is set only after start returns.
        mediaRecorder.start();
        isRecording = true;
        return true;
    }

    // 返回结果
    public void stopRecord(CameraComponent.RecordResultCallback callback) {
        // Cleared first, so a failed stop still leaves the view free for new captures.
        isRecording = false;
        // With no active recorder the callback is never invoked.
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example when stopped right after starting; catching it lets release still
                // run.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                LogUtil.e("stopRecord e:"+e.getMessage());
            }
            try {
                mediaRecorder.release();
                mediaRecorder = null;
                mCamera.lock();

            } catch (IllegalStateException e) {
                LogUtil.e("stopRecord e:"+e.getMessage());
            }
            // The video URL is reported even when stop failed.
            callback.onResult(tempThumbPath, sandboxHelper.filepath2url(tempVideoPath));
            tempThumbPath = "";
            tempVideoPath = "";
        }
    }

    private MediaRecorder createMediaRecorder(String cameraFilePath) {
        // Setter order matters to MediaRecorder: camera and sources come before the output format,
        // and the encoders, file and bitrates come after it, all before prepare.
        mediaRecorder = new MediaRecorder();
        mCamera = getCamera(this);
        // Unlocking lets MediaRecorder take over the camera that the preview holds.
        mCamera.unlock();
        CamcorderProfile cpHigh = CamcorderProfile
                .get(CamcorderProfile.QUALITY_QCIF);
        mediaRecorder.setCamera(mCamera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(cpHigh.fileFormat);
        mediaRecorder.setVideoEncoder(cpHigh.videoCodec);
        mediaRecorder.setAudioEncoder(cpHigh.audioCodec);
        mediaRecorder.setOutputFile(cameraFilePath);
        mediaRecorder.setAudioEncodingBitRate(cpHigh.audioBitRate);
        mediaRecorder.setVideoEncodingBitRate(cpHigh.videoBitRate);
        return mediaRecorder;
    }

    /**
     * Reads CameraView's private mImpl, then the mCamera field declared by the cameraview
     * library's Camera1 class. Returns null when a field or the class is missing or inaccessible.
     */
    private Camera getCamera(CameraView cameraView) {
        try {
            Camera camera = null;
            Field field = CameraView.class.getDeclaredField("mImpl");
            field.setAccessible(true);
            Object object = field.get(cameraView);
            Class clazz = Class.forName("com.google.android.cameraview.Camera1");
            Field field2 = clazz.getDeclaredField("mCamera");
            field2.setAccessible(true);
            camera = (Camera) field2.get(object);
            return camera;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

}
