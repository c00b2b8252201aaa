package com.didi.hawaii.mapsdkv2.common.evaluator;

import android.animation.TypeEvaluator;

import com.didi.hawaii.mapsdkv2.core.Camera;
import com.didi.hawaii.mapsdkv2.jni.NativeSpeedUp;
import com.didi.map.outer.model.LatLng;

/**
 * Interpolates center, zoom, rotation and tilt separately; one instance shares its result Camera
 * across calls, so each animation needs its own evaluator.
 */
public final class CameraEvaluator implements TypeEvaluator<Camera> {

    private Camera mCamera;

    private final LatLngEvaluator pointGeoEvaluator = new LatLngEvaluator();

    private final AngleEvaluator angleEvaluator = AngleEvaluator.INSTANCE;

    private boolean ignoreCenterAndRotate;

    public CameraEvaluator() {
        ignoreCenterAndRotate = false;
    }

    /**
     * @param ignoreCenterAndRotate if true, center and rotation are taken from the end Camera
     *                              instead of being interpolated
     */
    public CameraEvaluator(boolean ignoreCenterAndRotate) {
        this.ignoreCenterAndRotate = ignoreCenterAndRotate;
    }

    /**
     * This function returns the result of interpolating the start and endPoint Camera values, with
     * <code>fraction</code> representing the proportion between the start and endPoint values. The
     * calculation is done on each of the separate components in the
     * Camera objects (center, scale, rotation, and skew). The returned Camera instance is reused
     * between calls.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startPoint The Camera that corresponds to <code>t=0</code>
     * @param endPoint   The Camera that corresponds to <code>t=1</code>
     * @return An evaluated Camera
     */
    @Override
    public Camera evaluate(float fraction, Camera startPoint, Camera endPoint) {
        // Defaults to the end center so that when interpolation is skipped, the camera jumps
        // straight to the target center.
        LatLng center = endPoint.getCenter();
        if (!ignoreCenterAndRotate) {
            center = this.pointGeoEvaluator.evaluate(fraction, startPoint.getCenter(), endPoint.getCenter());
        }

        // Zoom and tilt are always interpolated, even when center and rotation are held at the end
        // values.
        float zoom = NativeSpeedUp.floatEvaluateNative(startPoint.getScale(), endPoint.getScale(), fraction);

        float rotation = endPoint.getRotate();
        if (!ignoreCenterAndRotate) {
            // Rotation goes through the angle evaluator rather than plain float interpolation,
            // since angles wrap around.
            rotation = angleEvaluator.evaluate(fraction, startPoint.getRotate(), endPoint.getRotate());
        }
        float tilt = NativeSpeedUp.floatEvaluateNative(startPoint.getSkew(), endPoint.getSkew(), fraction);

        // The same Camera is reused on every call, so callers must copy it if they keep it past
        // the next frame.
        if (mCamera != null) {
            mCamera.set(center, zoom, rotation, tilt);
        }
        else {
            mCamera = new Camera(center, zoom, rotation, tilt);
        }
        return mCamera;
    }

}
