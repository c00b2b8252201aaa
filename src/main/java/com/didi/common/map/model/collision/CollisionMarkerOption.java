/*
 * Mutable option bag describing one collision marker: position, rendering flags, alpha, z-index,
 * priority, zoom range, animation and an ordered list of anchored bitmaps. Most fields have plain
 * getters and setters; setCollisionEnable and setDisplayRegion each change several fields together
 * to keep them in step. The rect list is created once and is final, so callers add entries through
 * addAnchorBitmap or by editing the list returned from getRects.
 */
package com.didi.common.map.model.collision;

import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.model.AnimationSetting;
import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CollisionMarkerOption extends IMapElementOptions {

    private int type = 256;
    private boolean boIs3D = false;
    protected float fAlpha = 1.0F;
    private float zIndex = 0.0F;
    private boolean mFlat = false;
    protected boolean mAvoidAnno = false;
    protected boolean isNoDistanceScale = false;
    protected boolean mClockwise = true;
    protected float fAngle = 0.0F;
    protected boolean mIsGeoAngle = false;

    private final List<AnchorBitmapDescriptor> rects = new ArrayList<>();
    private AnimationSetting animationSetting;
    private int priority;
    private boolean sortRectByAreaWithRoute;
    private boolean isNeedSelectBottomRect;

    /**
     * Defaults give a range of 0 to 100 while displayRegionEnable stays false until
     * setDisplayRegion accepts a range.
     */
    protected int minShowLevel = 0;
    protected int maxShowLevel = 100;
    protected boolean displayRegionEnable = false;
    private int collisionType = 33074;
    private LatLng position;
    private int glandTag = -1;
    private int glandTagGroup = -1;

    public CollisionMarkerOption(LatLng position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBoIs3D() {
        return boIs3D;
    }

    public void setBoIs3D(boolean boIs3D) {
        this.boIs3D = boIs3D;
    }

    public float getzIndex() {
        return zIndex;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean ismFlat() {
        return mFlat;
    }

    public void setmFlat(boolean mFlat) {
        this.mFlat = mFlat;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public float getfAlpha() {
        return fAlpha;
    }

    public void setfAlpha(float fAlpha) {
        this.fAlpha = fAlpha;
    }

    public boolean ismAvoidAnno() {
        return mAvoidAnno;
    }

    public void setmAvoidAnno(boolean mAvoidAnno) {
        this.mAvoidAnno = mAvoidAnno;
    }

    public boolean isNoDistanceScale() {
        return isNoDistanceScale;
    }

    public boolean ismClockwise() {
        return mClockwise;
    }

    public List<AnchorBitmapDescriptor> getRects() {
        // Returns the live list, so changes made by the caller go straight into these options.
        return rects;
    }

    /**
     * Returns this so calls can be chained; entries keep insertion order and nulls are not
     * rejected.
     */
    public CollisionMarkerOption addAnchorBitmap(AnchorBitmapDescriptor rect) {
        rects.add(rect);
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng point) {
        this.position = point;
    }

    public static class Section{}

    /**
     * Always returns null.
     */
    public Section getSection() {
        return null;
    }

    public AnimationSetting getAnimationSetting() {
        return animationSetting;
    }

    public void setAnimationSetting(int duration, long delay, int alpha) {
        // Each call builds a new AnimationSetting, replacing any earlier one.
        this.animationSetting = new AnimationSetting(duration,delay,alpha);
    }

    public boolean isSortRectByAreaWithRoute() {
        return sortRectByAreaWithRoute;
    }

    public boolean isNeedSelectBottomRect() {
        return isNeedSelectBottomRect;
    }

    public int getMinShowLevel() {
        return minShowLevel;
    }

    public int getMaxShowLevel() {
        return maxShowLevel;
    }

    /**
     * 设置碰撞检测是否开启
     */
    public void setCollisionEnable(boolean enable) {
        // Disabling sets both collisionType and type to 0; enabling writes a fixed collisionType
        // constant and restores type to 256, so the two fields always change together here.
        if (!enable) {
            collisionType = 0;
            this.type = 0;
        } else {
            collisionType = 33042;
            this.type = 256;
        }
    }

    public int getCollisionType() {
        return this.collisionType;
    }

    /**
     * 显示区域，参数无效时关闭
     *
     * @param minZoomLevel 显示的最小缩放级别
     * @param maxZoomLevel 显示的最大缩放级别
     */
    public void setDisplayRegion(int minZoomLevel, int maxZoomLevel) {
        // Valid means min is at least 0 and max is not below min: setDisplayRegion(0, 0) enables a
        // single level 0, while setDisplayRegion(5, 3) or (-1, 10) sets both levels to -1 and
        // turns the region off.
        if ((minZoomLevel >= 0 && maxZoomLevel >= minZoomLevel)) {
            this.minShowLevel = minZoomLevel;
            this.maxShowLevel = maxZoomLevel;
            this.displayRegionEnable = true;
        } else {
            this.minShowLevel = -1;
            this.maxShowLevel = -1;
            this.displayRegionEnable = false;
        }
    }

    public boolean isDisplayRegionEnable() {
        return displayRegionEnable;
    }

}
