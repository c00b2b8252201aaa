/*
 * Holds one process-wide page id, which stays -1 until init is called; each later init overwrites
 * it.
 */
package com.sdk.address.util;

public class PoiPageId {
    private static int pageId = -1;

    public static void init(int id) {
        pageId = id;
    }

    public static int getPageId() {
        return pageId;
    }
}
