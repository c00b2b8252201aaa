/*
 * Holds one page of a mini program: the mina and stack it belongs to, its url, a process-wide
 * unique web view id, and the WebViewContainer that starts loading the url as soon as the page is
 * built. DMPageFragment.newInstance links the fragment back through setHost. The fragment forwards
 * its hidden changes to onHiddenChanged, which tells each registered DMPageLifecycleListener. The
 * page also keeps whether its capsule button is shown, true by default.
 */
package com.didi.dimina.container.page;

import android.content.Context;
import android.view.View;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.webengine.WebViewContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page of a mini program: its url, web view and the stack it belongs to.
 */
public class DMPage {
    /**
     * Shared by all pages, so ids start at 1 and do not repeat within the process.
     */
    private static final AtomicInteger sWebViewId = new AtomicInteger(0);

    private final DMMina mMina;
    private final DMMinaNavigatorDelegate mNavigator;
    private final String url;
    private final int mWebViewId;
    private final WebViewContainer mWebViewContainer;
    private final List<DMPageLifecycleListener> mListeners = new ArrayList<>();
    private DMPageFragment mHost;
    private boolean mCapsuleButtonVisible = true;

    public DMPage(DMMina mina, DMMinaNavigatorDelegate navigator, String url) {
        this.mMina = mina;
        this.mNavigator = navigator;
        this.url = url;
        this.mWebViewId = sWebViewId.incrementAndGet();
        this.mWebViewContainer = new WebViewContainer(mina.getActivity(), this);
        // Loading begins in the constructor, before any fragment puts the container on screen.
        this.mWebViewContainer.getWebView().loadUrl(url);
    }

    public DMMina getDMMina() {
        return mMina;
    }

    public DMMinaNavigatorDelegate getNavigator() {
        return mNavigator;
    }

    public String getUrl() {
        return url;
    }

    public int getWebViewId() {
        return mWebViewId;
    }

    public WebViewContainer getWebViewContainer() {
        return mWebViewContainer;
    }

    public DMPageFragment getHost() {
        return mHost;
    }

    /**
     * Package-private, so only the fragment factory sets the host; it stays null until then.
     */
    void setHost(DMPageFragment host) {
        mHost = host;
    }

    public Context getContext() {
        return mMina.getActivity();
    }

    /**
     * The page has no native title bar of its own.
     */
    public View getWebTitleBar() {
        return null;
    }

    public void setCapsuleButtonVisibility(boolean visible) {
        mCapsuleButtonVisible = visible;
    }

    public boolean isCapsuleButtonVisible() {
        return mCapsuleButtonVisible;
    }

    public void registerHiddenChangedListener(DMPageLifecycleListener listener) {
        // Null and a listener already present are ignored, so each listener gets one call per
        // change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterHiddenChangedListener(DMPageLifecycleListener listener) {
        mListeners.remove(listener);
    }

    void onHiddenChanged(boolean hidden) {
        // Iterating a copy lets a listener register or unregister itself from inside onShow or
        // onHide without disturbing the loop.
        for (DMPageLifecycleListener listener : new ArrayList<>(mListeners)) {
            if (hidden) {
                listener.onHide();
            } else {
                listener.onShow();
            }
        }
    }
}
