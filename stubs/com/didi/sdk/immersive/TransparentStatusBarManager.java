// Stand-in for the host's immersive status-bar manager (com.didi.sdk.immersive, not served): a
// singleton keeping the listener a host sets; none is set here.
package com.didi.sdk.immersive;

public class TransparentStatusBarManager {
    private static final TransparentStatusBarManager INSTANCE = new TransparentStatusBarManager();
    private OnStatusBarTransparentListener listener;

    public interface OnStatusBarTransparentListener {
    }

    public static TransparentStatusBarManager getInstance() {
        return INSTANCE;
    }

    public void setOnStatusBarTransparentListener(OnStatusBarTransparentListener listener) {
        this.listener = listener;
    }

    public OnStatusBarTransparentListener getOnStatusBarTransparentListener() {
        return listener;
    }
}
