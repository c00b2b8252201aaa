package com.didi.sdk.util;

/**
 * Turns a business (product) id into the access key that the place server takes in acc_key.
 */
public final class SidConverter {

    private SidConverter() {
    }

    /**
     * The access key of a business is its id in decimal text.
     */
    public static String bizIdToAcckey(int bizId) {
        // Negative ids keep their minus sign, so -3 gives "-3".
        return String.valueOf(bizId);
    }
}
