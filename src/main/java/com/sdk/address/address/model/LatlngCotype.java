/*
 * Pairs a LatLng with a coordinate-type string in one mutable holder.
 */
package com.sdk.address.address.model;

import com.didi.common.map.model.LatLng;

public class LatlngCotype
{

    public String coType;
    public LatLng latLng;
}
