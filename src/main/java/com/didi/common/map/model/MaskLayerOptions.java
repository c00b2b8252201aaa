package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * 覆盖物
 *
 */
public final class MaskLayerOptions extends IMapElementOptions {
}
