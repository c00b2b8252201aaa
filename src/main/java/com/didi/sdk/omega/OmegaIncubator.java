/*
 * Incubation step for statistics that does nothing with the context it receives.
 */
package com.didi.sdk.omega;

import android.content.Context;

import com.didi.sdk.data.Incubator;

/**
 * 统计（Omega）的孵化器；统计是本地的替身，无需准备。
 */
public class OmegaIncubator implements Incubator {

    @Override
    public void incubate(Context context) {
    }
}
