package com.didi.unifylogin.view;

import android.view.View;
import android.widget.ImageView;

/**
 * The one-key screen shown as a half-screen sheet: a mask over the page behind and a close button.
 */
public class OneKeyHalfScreenFragment extends OneKeyLoginFragment {
    /**
     * Neither field is assigned in this class, so both stay null until something sets them.
     */
    protected View maskView;
    protected ImageView closeIv;
}
