package com.didi.common.navigation.data;

/**
 * Which navigation a driver uses: a vendor's own app or the SDK's, native or third party.
 */
public enum DriverNavType {
    /**
     * Order is declaration order; ordinal() values shift if constants are reordered or inserted.
     */
    AMAP_NATIVE,
    AMAP_THIRD,
    BAIDU_THIRD,
    SOSO_NATIVE,
    SOSO_THIRD,
    DIDI_NATIVE
}
