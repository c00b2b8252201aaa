/*
 * Holds departure state in one process-wide instance: city id, reverse-geocode text and
 * coordinate, pin text and coordinate, the absorb flag, a creation time and whether the user set
 * the start. getInstance creates the instance lazily under the class lock. clear swaps in a fresh
 * instance, so a caller holding an earlier reference still sees the old values, while later
 * getInstance calls see the defaults.
 */
package com.sdk.address.address.confirm.departure;

import com.didi.common.map.model.LatLng;

public class DepartureDB {

    private int cityId;
    private String regoCo;
    private LatLng originLoc;
    private String pinCo;
    private LatLng pinLoc;
    private String lastPoi="";
    private String lastSelectStation="";
    private boolean isAbsorb =true;//是否吸附

    private long createTime = 0;

    private boolean userset = false;			//true-用户主动拖动或输入地址设置起点；false-默认位置修改
    private static DepartureDB store;

    /**
     * A new instance starts with cityId -1, createTime 0 and userset false; clear relies on these
     * defaults.
     */
    private DepartureDB() {
        cityId = -1;
        createTime = 0;
        userset = false;
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls get the same object.
     */
    public static synchronized DepartureDB getInstance() {

        if (store == null) {
            store = new DepartureDB();
        }

        return store;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setPoiTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getIsUserSet() {
        return userset;
    }

    public void setIsUserSet(boolean userset) {
        this.userset = userset;
    }

    public String getRegoCo() {
        return regoCo;
    }

    public void setRegoCo(String regoCo) {
        this.regoCo = regoCo;
    }

    public LatLng getRgeoLatlng() {
        return originLoc;
    }

    public void setRgeoLatlng(LatLng pLatlng) {
        originLoc = pLatlng;
    }

    public String getPinCo() {
        return pinCo;
    }

    public void setPinCo(String pinCo) {
        this.pinCo = pinCo;
    }

    public LatLng getPinLatlng() {
        return pinLoc;
    }

    public void setPinLatlng(LatLng pinLatlng) {
        this.pinLoc = pinLatlng;
    }

    public void setAbsorb(boolean absorb) {
        isAbsorb = absorb;
    }


    /**
     * Replaces the instance rather than resetting fields; references obtained earlier keep their
     * old data.
     */
    public static synchronized void clear() {
        store = new DepartureDB();
    }

}
