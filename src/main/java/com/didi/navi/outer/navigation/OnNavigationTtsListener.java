package com.didi.navi.outer.navigation;

/**
 * Listener for the navigation's spoken prompts, set through INaviWrapper.setTtsListener.
 */
public interface OnNavigationTtsListener {
}
