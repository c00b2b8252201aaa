package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * What a network location request carries: nothing, cells only, wifi only, or both.
 */
public enum ValidFlagEnum {
    /**
     * Neither cells nor wifi, so there is nothing to send.
     */
    invalid,
    cell,
    wifi,
    mixed
}
