/*
 * A FrameLayout that builds the page's web renderer in its constructor and adds the renderer's
 * view as its first child; getWebView hands that same engine back to callers.
 */
package com.didi.dimina.container.webengine;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.webrender.StandInWebView;

/**
 * The page's web view with the native components laid over it.
 */
public class WebViewContainer extends FrameLayout {
    private final WebViewEngine mWebView;

    public WebViewContainer(Context context, DMPage page) {
        super(context);
        // A new engine is made for each container, bound to the given page.
        mWebView = new StandInWebView(context, page);
        // MATCH_PARENT in both directions makes the web view fill the frame; views added later
        // draw above it.
        addView(mWebView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebViewEngine getWebView() {
        return mWebView;
    }
}
