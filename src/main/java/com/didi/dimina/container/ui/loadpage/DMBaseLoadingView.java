package com.didi.dimina.container.ui.loadpage;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;

import java.io.Serializable;

/**
 * description: Loading view base class, users inherit this class, and then implement
 * the function of displaying the Loading view; at the same time, the user can add the
 * start and end events of the loading view in the subclass
 */
@Keep
public abstract class DMBaseLoadingView extends FrameLayout implements Serializable {

    /**
     * The mina and page arguments are accepted but not stored here, so a subclass that needs them
     * must keep its own references.
     */
    public DMBaseLoadingView(Context context, DMMina mina, DMPage page) {
        super(context);
        init();
    }

    /**
     * Runs during construction, before any subclass field initializers.
     */
    private void init() {

    }

}
