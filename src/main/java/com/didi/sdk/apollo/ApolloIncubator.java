/*
 * Implements Incubator with an incubate method that does nothing, so running it at start-up has no
 * effect.
 */
package com.didi.sdk.apollo;

import android.content.Context;

import com.didi.sdk.data.Incubator;

/**
 * 开关（Apollo）的孵化器；开关是本地的替身，无需准备。
 */
public class ApolloIncubator implements Incubator {

    @Override
    public void incubate(Context context) {
    }
}
