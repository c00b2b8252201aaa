/*
 * Map animation listener whose start callback does nothing.
 */
package com.bralavan.dimina.bridge.plugin.map;

public class AnimationListener implements com.didi.common.map.model.animation.AnimationListener {
    @Override
    public void onAnimationStart() {

    }
}
