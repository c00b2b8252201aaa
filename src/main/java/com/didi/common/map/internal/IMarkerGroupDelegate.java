/*
 * Marker-group delegate that adds nothing to IMapElementDelegate's visibility, removal and element
 * access.
 */
package com.didi.common.map.internal;

public interface IMarkerGroupDelegate extends IMapElementDelegate {



}
