/*
 * Abstract loading view that passes a title to the subclass's init hook during construction; the
 * title field is only set through setTitle.
 */
package com.didi.dimina.container.ui.loadpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * description: A loading page class with a title
 */
@Keep
public abstract class DMCommonLoadingView extends FrameLayout implements Serializable {

    protected String title;

    private DMCommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private DMCommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMCommonLoadingView(Context context, String title) {
        super(context);
        // init runs before subclass field initializers and constructor bodies, so overrides can't
        // rely on the subclass's own fields.
        init(title);
    }

    protected abstract void init(String title);

    public void setTitle(String title) {
        this.title = title;
    }

}
