/*
 * A base launch-screen view for other launch views to extend; outside code can only use the public
 * constructor, which ignores its DMMina argument and runs an init step that does nothing.
 */
package com.didi.dimina.container.ui.launchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.didi.dimina.container.DMMina;

import java.io.Serializable;

@Keep
public class DMBaseLaunchView extends FrameLayout implements Serializable {

    /**
     * The attribute-set constructors are private, so subclasses can reach only the public one.
     */
    private DMBaseLaunchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DMBaseLaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMBaseLaunchView(Context context, DMMina dmMina) {
        super(context);
        init();
    }

    /**
     * Private, so a subclass's own init does not override it, and each class runs its own from its
     * constructor.
     */
    private void init() {
    }
}
