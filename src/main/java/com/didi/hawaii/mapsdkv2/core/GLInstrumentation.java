/*
 * An empty marker interface that has no methods to implement.
 */
package com.didi.hawaii.mapsdkv2.core;

public interface GLInstrumentation {
}
