/*
 * Forwards map UI and gesture settings to a UI settings delegate and turns the my-location button
 * off during construction. Every setter returns silently when the delegate is null. The
 * constructor and the zoom, touch, scroll, tilt and gesture setters catch MapNotExistApiException
 * and only print it. The rotate and all-gestures setters also trace each call, adding a stack
 * trace when the delegate is null or throws. The scale and logo setters call the delegate with no
 * catch.
 */
package com.didi.common.map;

import android.util.Log;

import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 界面控制设置接口类
 */
public final class UiSettings {

    /**
     * Set once in the constructor and may be null, which turns every setter into a no-op.
     */
    private IUiSettingsDelegate mUiSettingsDelegate;

    public UiSettings(IUiSettingsDelegate uiSettingsDelegate) {
        mUiSettingsDelegate = uiSettingsDelegate;
        if (mUiSettingsDelegate == null) {
            return;
        }
        try {
            // Runs for every non-null delegate; this class has no setter that turns the
            // my-location button back on.
            mUiSettingsDelegate.setMyLocationButtonEnabled(false);
        } catch (MapNotExistApiException e) {
            // Only printed, so construction still succeeds when the delegate lacks this API.
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * 是否显示缩放控件
     *
     * @param enabled true显示缩放控件，false不显示缩放控件
     */
    public void setZoomControlsEnabled(boolean enabled) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        try {
            // A delegate without this API leaves the setting unchanged; the exception is printed
            // instead of reaching the caller.
            mUiSettingsDelegate.setZoomControlsEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * Same null check and exception printing as setZoomControlsEnabled, but a separate delegate
     * call.
     */
    public void setZoomEnabled(boolean enabled) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        try {
            mUiSettingsDelegate.setZoomEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * 是否响应点击事件
     *
     * @param enabled true响应点击事件，false不响应点击事件
     */
    public void setTouchEnabled(boolean enabled) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        try {
            // Same pattern: a missing API is printed and the flag stays as the delegate had it.
            mUiSettingsDelegate.setTouchEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * 是否可以滑动地图
     *
     * @param enabled true可以滑动地图，false不可以滑动地图
     */
    public void setScrollEnabled(boolean enabled) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        try {
            // As above, the exception is printed and not rethrown.
            mUiSettingsDelegate.setScrollEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * 是否可以倾斜地图
     *
     * @param enabled true可以倾斜地图，false不可以倾斜地图
     */
    public void setTiltEnabled(boolean enabled) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        try {
            // As above, a missing API is printed and the call returns normally.
            mUiSettingsDelegate.setTiltEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * 是否可以旋转地图
     *
     * @param enabled true可以旋转地图，false不可以旋转地图
     */
    public void setRotateGesturesEnabled(boolean enabled) {
        if (mUiSettingsDelegate == null) {
            // The stack trace comes from a fresh Throwable, recording which caller reached a
            // missing delegate.
            DiDiMapTraceLog.i("didi-map","setRotateGesturesEnabled-mUiSettingsDelegate == null"
                    +"-stacktrace"+"="+ Log.getStackTraceString(new Throwable()));
            return ;
        }
        try {
            mUiSettingsDelegate.setRotateGesturesEnabled(enabled);
            // Logged only after the delegate accepted the value, so the trace records applied
            // changes.
            DiDiMapTraceLog.i("didi-map","setRotateGesturesEnabled"+"---"+"rotateGesturesEnabled"+"="+ enabled);
        } catch (MapNotExistApiException e) {

            // This stack trace is of the current call site, not of e; e itself is passed to
            // printMapNotExistApiException.
            DiDiMapTraceLog.i("didi-map","setRotateGesturesEnabled"
                    +"--"+"stacktrace"+"="+ Log.getStackTraceString(new Throwable()));

            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * 是否可以所有手势
     *
     * @param flag false is disenable，true is enable
     */
    public void setAllGesturesEnabled(boolean flag) {
        if (mUiSettingsDelegate == null) {
            // Same null-delegate trace as setRotateGesturesEnabled, with a stack trace of the
            // caller.
            DiDiMapTraceLog.i("didi-map","setAllGesturesEnabled-mUiSettingsDelegate == null"
                    +"-stacktrace"+"="+ Log.getStackTraceString(new Throwable()));
            return ;
        }
        try {
            mUiSettingsDelegate.setAllGesturesEnabled(flag);
            // Logged only when the delegate call returned normally.
            DiDiMapTraceLog.i("didi-map","setAllGesturesEnabled"+"---"+"flag"+"="+flag);
        } catch (MapNotExistApiException e) {
            // The trace records the call site, while e is printed separately below.
            DiDiMapTraceLog.i("didi-map","setAllGesturesEnabled"
                    +"-"+"catch MapNotExistApiException"+"-stacktrace"+"="+ Log.getStackTraceString(new Throwable()));

            MapExceptionHandler.printMapNotExistApiException(e);
        }
    }

    /**
     * 设置缩放尺, 版权标示的显示模式
     *
     * @param scaleMode
     *            缩放尺 show or hide, 版权标示
     */
    public void setScaleAndLogoMode(int scaleMode) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        // Unlike the gesture setters there is no catch, so any exception from the delegate reaches
        // the caller.
        mUiSettingsDelegate.setScaleAndLogoMode(scaleMode);
    }

    /**
     * 设置缩放尺距离屏幕左边的距离
     */
    public void setScaleViewLeft(int left) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        // Same uncaught forwarding; left is passed through with no range check here.
        mUiSettingsDelegate.setScaleViewLeft(left);
    }

    /**
     * 设置缩放尺距离屏幕底部的距离
     */
    public void setScaleViewBottom(int bottom) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        // bottom goes to the delegate unchanged; delegate exceptions are not caught.
        mUiSettingsDelegate.setScaleViewBottom(bottom);
    }

    /**
     * 设置版权标示距离屏幕左边的距离
     */
    public void setLogoLeft(int left) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        // Same as the scale offsets: no validation of left, no catch.
        mUiSettingsDelegate.setLogoLeft(left);
    }

    /**
     * 设置版权标示距离屏幕底部的距离
     */
    public void setLogoBottom(int bottom) {
        if (mUiSettingsDelegate == null) {
            return ;
        }
        // Same as setLogoLeft for the bottom offset; only a null delegate is guarded.
        mUiSettingsDelegate.setLogoBottom(bottom);
    }
}
