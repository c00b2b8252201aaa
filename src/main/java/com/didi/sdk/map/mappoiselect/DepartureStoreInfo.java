/*
 * Value holder for a departure type, a controller type and a fence-hit notify flag. The static
 * factory only calls the constructor.
 */
package com.didi.sdk.map.mappoiselect;

public class DepartureStoreInfo {

    public DepartureType departureType;
    public boolean isHitFenceNotify;
    DepartureControllerType departureControllerType;


    public DepartureStoreInfo(DepartureType departureType,DepartureControllerType departureControllerType,boolean isHitFenceNotify) {
        // These defaults are overwritten by the arguments straight away, so a null argument leaves
        // the field null.
        this.departureType = DepartureType.DEFAULT;
        this.departureControllerType = DepartureControllerType.DEPARTURE_V5;
        this.departureType = departureType;
        this.departureControllerType=departureControllerType;
        this.isHitFenceNotify=isHitFenceNotify;
    }


    public static DepartureStoreInfo getDepartureStoreInfo(DepartureType departureType,DepartureControllerType departureControllerType,boolean isHitFenceNotify){
        return new DepartureStoreInfo(departureType,departureControllerType,isHitFenceNotify);
    }

}
