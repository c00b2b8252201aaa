// Stand-in for the scanning library (com.didi.zxing barcode scanner, an AAR): no camera decoding.
// The preview surface; it keeps its state listeners.
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends FrameLayout {
    public interface StateListener {
        void previewSized();

        void previewStarted();

        void previewStopped();

        void cameraError(Exception error);

        void cameraClosed();
    }

    private final List<StateListener> mStateListeners = new ArrayList<>();
    private boolean mPreviewActive;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStateListener(StateListener listener) {
        mStateListeners.add(listener);
    }

    public List<StateListener> getStateListeners() {
        return new ArrayList<>(mStateListeners);
    }

    /**
     * Opens no camera, unlike the library's preview; it just marks the preview active and tells
     * each listener previewStarted at once.
     */
    public void resume() {
        mPreviewActive = true;
        for (StateListener listener : getStateListeners()) {
            listener.previewStarted();
        }
    }

    public void pause() {
        mPreviewActive = false;
        for (StateListener listener : getStateListeners()) {
            listener.previewStopped();
        }
    }

    public boolean isPreviewActive() {
        return mPreviewActive;
    }
}
