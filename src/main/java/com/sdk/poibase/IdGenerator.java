package com.sdk.poibase;

import java.util.UUID;

/**
 * Trace ids for station and search data.
 */
public class IdGenerator {
    /**
     * A new unique id, after the prefix when one is given.
     */
    public static String generate(String prefix) {
        // Dashes removed, so the id is 32 hex characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        // A null or empty prefix gives the bare id; "st" gives "st_" followed by the id.
        return prefix == null || prefix.isEmpty() ? id : prefix + "_" + id;
    }
}
