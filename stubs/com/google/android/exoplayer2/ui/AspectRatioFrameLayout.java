// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the video frame; callers use RESIZE_MODE_FILL, in which the frame fills its parent whatever the
// aspect ratio, as a plain FrameLayout does.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FILL = 3;

    private int mResizeMode = RESIZE_MODE_FILL;
    private float mAspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    /**
     * Unlike ExoPlayer, layout ignores mode and ratio.
     */
    public void setResizeMode(int resizeMode) {
        mResizeMode = resizeMode;
    }

    public void setAspectRatio(float widthHeightRatio) {
        mAspectRatio = widthHeightRatio;
    }
}
