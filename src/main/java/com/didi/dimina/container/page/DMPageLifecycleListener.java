package com.didi.dimina.container.page;

/**
 * Told when the page is shown again or hidden under another page.
 */
public interface DMPageLifecycleListener {
    /**
     * onShow and onHide follow the fragment's hidden state, which the navigator changes on push
     * and pop.
     */
    void onShow();

    void onHide();

    /**
     * Does nothing on either event; subclasses take the ones they need.
     */
    class DefaultDMPageLifeCycleListener implements DMPageLifecycleListener {
        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }
    }
}
