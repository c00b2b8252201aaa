package com.didi.dimina.container.page;

/**
 * Told when the page is shown again or hidden under another page.
 */
public interface DMPageLifecycleListener {
    void onShow();

    void onHide();
}
