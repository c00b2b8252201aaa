package com.didi.dimina.container.ui.custom;

import com.didi.dimina.container.webengine.WebViewEngine;

/**
 * Same-layer rendering puts native components inside the web view's own layers; the web view
 * used here lays them over it instead.
 */
public class SameLayerRenderingUtil {
    public static boolean isSameLayerRenderingReady(WebViewEngine webView) {
        // Always false, so callers take the overlay path.
        return false;
    }
}
