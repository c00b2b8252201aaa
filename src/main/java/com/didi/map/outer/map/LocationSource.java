/*
 * Declares an empty marker interface with no methods for implementers to provide.
 */
package com.didi.map.outer.map;

public interface LocationSource {
}
