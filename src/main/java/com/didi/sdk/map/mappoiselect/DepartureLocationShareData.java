/*
 * Plain mutable holder for one snapshot of departure-selection state: the chosen coordinate and
 * address, recommended pickup points, a suggested point, fence and reverse-station info, an
 * operation string and a save timestamp. Each field has a matching getter and setter. No setter
 * validates its argument or copies it.
 */
package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.ArrayList;
import java.util.List;

public class DepartureLocationShareData {

    private String mOperation;
    private LatLng departureLatLng;
    private DepartureAddress mDepartureAddress;
    /**
     * Starts as an empty list, so the getter returns non-null until the setter is given null. The
     * setter stores the caller's list reference, so later changes the caller makes to that list
     * show up here.
     */
    private List<RpcPoi> mCurrentRecommendPoi=new ArrayList<>();
    private RpcPoi mSugRecPoi;

    /**
     * Explicit null is the same as the default for a reference field. The fence is absent until a
     * setter supplies one.
     */
    private FenceInfo mCurrentFenceInfo=null;
    private ReverseStationsInfo mReverseStationsInfo;
    /**
     * Stored exactly as given with no unit or range check; zero means it was never set on this
     * instance.
     */
    private long saveTime;

    public DepartureLocationShareData() {
    }

    public DepartureAddress getDepartureAddress() {
        return mDepartureAddress;
    }

    public void setDepartureAddress(DepartureAddress departureAddress) {
        mDepartureAddress = departureAddress;
    }

    public List<RpcPoi> getCurrentRecommendPoi() {
        return mCurrentRecommendPoi;
    }

    public void setCurrentRecommendPoi(List<RpcPoi> currentRecommendPoi) {
        mCurrentRecommendPoi = currentRecommendPoi;
    }

    public FenceInfo getCurrentFenceInfo() {
        return mCurrentFenceInfo;
    }

    public void setCurrentFenceInfo(FenceInfo currentFenceInfo) {
        mCurrentFenceInfo = currentFenceInfo;
    }

    public LatLng getDepartureLatLng() {
        return departureLatLng;
    }

    public void setDepartureLatLng(LatLng departureLatLng) {
        this.departureLatLng = departureLatLng;
    }

    public String getOperation() {
        return mOperation;
    }

    public void setOperation(String operation) {
        mOperation = operation;
    }

    public RpcPoi getSugRecPoi() {
        return mSugRecPoi;
    }

    public void setSugRecPoi(RpcPoi sugRecPoi) {
        mSugRecPoi = sugRecPoi;
    }

    public ReverseStationsInfo getReverseStationsInfo() {
        return mReverseStationsInfo;
    }

    public void setReverseStationsInfo(ReverseStationsInfo reverseStationsInfo) {
        mReverseStationsInfo = reverseStationsInfo;
    }


    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

}
