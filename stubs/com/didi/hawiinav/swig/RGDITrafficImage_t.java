// Stand-in for the native navigation engine's SWIG struct RGDITrafficImage_t (libhawiinav, not rebuilt): it keeps the
// values set on it and hands them back; it parses and computes nothing. Owner: navigation.
package com.didi.hawiinav.swig;

public class RGDITrafficImage_t {
    /** The array this element was cast from, as a native pointer to its first element. */
    RGDITrafficImage_tArray array;

    private int[] roadName;

    public int[] getRoadName() {
        return roadName;
    }

    /**
     * Keeps the passed array itself, not a copy as SWIG makes, so later writes to it show in the
     * getter.
     */
    public void setRoadName(int[] value) {
        this.roadName = value;
    }

    private RGGeoPoint_t picPos;

    public RGGeoPoint_t getPicPos() {
        return picPos;
    }

    public void setPicPos(RGGeoPoint_t value) {
        this.picPos = value;
    }

    private int imgInterval;

    public int getImgInterval() {
        return imgInterval;
    }

    public void setImgInterval(int value) {
        this.imgInterval = value;
    }

    private int jamLength;

    public int getJamLength() {
        return jamLength;
    }

    public void setJamLength(int value) {
        this.jamLength = value;
    }

    private int[] imageSource;

    public int[] getImageSource() {
        return imageSource;
    }

    /**
     * Like roadName, the array is kept, not copied.
     */
    public void setImageSource(int[] value) {
        this.imageSource = value;
    }

    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    private ng_wcharArrayArray jamImgUrls;

    public ng_wcharArrayArray getJamImgUrls() {
        return jamImgUrls;
    }

    public void setJamImgUrls(ng_wcharArrayArray value) {
        this.jamImgUrls = value;
    }

    private int jamImgUrlCnt;

    public int getJamImgUrlCnt() {
        return jamImgUrlCnt;
    }

    public void setJamImgUrlCnt(int value) {
        this.jamImgUrlCnt = value;
    }

    private ng_wcharArrayArray thumbUrls;

    public ng_wcharArrayArray getThumbUrls() {
        return thumbUrls;
    }

    public void setThumbUrls(ng_wcharArrayArray value) {
        this.thumbUrls = value;
    }

    private int jamThumbImgUrlCnt;

    public int getJamThumbImgUrlCnt() {
        return jamThumbImgUrlCnt;
    }

    public void setJamThumbImgUrlCnt(int value) {
        this.jamThumbImgUrlCnt = value;
    }

    private ng_wcharArrayArray jamVideoUrls;

    public ng_wcharArrayArray getJamVideoUrls() {
        return jamVideoUrls;
    }

    public void setJamVideoUrls(ng_wcharArrayArray value) {
        this.jamVideoUrls = value;
    }

    private int jamVideoUrlCnt;

    public int getJamVideoUrlCnt() {
        return jamVideoUrlCnt;
    }

    public void setJamVideoUrlCnt(int value) {
        this.jamVideoUrlCnt = value;
    }

    private ng_wcharArrayArray jamVideoThumbUrls;

    public ng_wcharArrayArray getJamVideoThumbUrls() {
        return jamVideoThumbUrls;
    }

    public void setJamVideoThumbUrls(ng_wcharArrayArray value) {
        this.jamVideoThumbUrls = value;
    }

    private int jamVideoThumbUrlCnt;

    public int getJamVideoThumbUrlCnt() {
        return jamVideoThumbUrlCnt;
    }

    public void setJamVideoThumbUrlCnt(int value) {
        this.jamVideoThumbUrlCnt = value;
    }
}
