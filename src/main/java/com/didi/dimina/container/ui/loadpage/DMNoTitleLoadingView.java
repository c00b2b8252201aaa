/*
 * Abstract loading view with no title or init hook; the attribute-based constructors are private,
 * so the Context-only constructor is the one subclasses can call.
 */
package com.didi.dimina.container.ui.loadpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * description: A loading page class without a title
 */
@Keep
public abstract class DMNoTitleLoadingView extends FrameLayout implements Serializable {

    private DMNoTitleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private DMNoTitleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses must chain to this constructor.
     */
    public DMNoTitleLoadingView(Context context) {
        super(context);
    }

}
