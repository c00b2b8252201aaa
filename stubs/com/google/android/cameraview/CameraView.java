// Stand-in for com.google.android.cameraview's CameraView (an AAR Maven cannot use): a preview view
// over Android's Camera API (through Camera1, in the field mImpl) that opens the camera of the chosen
// facing with the chosen flash, and reports each picture taken to its callbacks.
package com.google.android.cameraview;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    /**
     * Only onPictureTaken here; cameraview's Callback also has onCameraOpened and onCameraClosed.
     */
    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    final ArrayList<Callback> mCallbacks = new ArrayList<>();
    private final Camera1 mImpl;

    public CameraView(Context context) {
        super(context);
        TextureView preview = new TextureView(context);
        addView(preview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mImpl = new Camera1(this, preview);
    }

    public void start() {
        mImpl.start();
    }

    public void stop() {
        mImpl.stop();
    }

    public void setFacing(int facing) {
        mImpl.setFacing(facing);
    }

    public void setFlash(int flash) {
        mImpl.setFlash(flash);
    }

    public void takePicture() {
        mImpl.takePicture();
    }

    public void addCallback(@NonNull Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(@NonNull Callback callback) {
        mCallbacks.remove(callback);
    }
}
