package com.didi.flp;

/**
 * Told by the road fusion when the recent fixes cannot be fused.
 */
public interface NoFusionListener {
    void onCanNotFusion();
}
