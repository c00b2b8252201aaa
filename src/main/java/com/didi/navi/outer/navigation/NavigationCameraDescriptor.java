/*
 * Describes one traffic camera along the route for display: its position, type, speed limit,
 * distance, image name, bubble type and heading angles. Identity rests on type, speed limit,
 * weight and map position alone, and equals and hashCode use exactly those fields. A list can
 * therefore recognise the same camera across updates whose distance has changed.
 */
package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

public class NavigationCameraDescriptor {
    /** 序号 index 与图片关联 */
    public int index;
    /** 距离 */
    public int distance = -1;
    /** 电子眼类型 */
    public int eyeType;
    /** 限速 */
    public int speed;
    /** 位置 */
    public LatLng mapPoint;
    /** 权重  目前是按照接口返回的顺序显示 */
    public int weight;
    /**
     * Appears in toString only and affects neither equals nor hashCode.
     */
    public boolean anchorCenter;
    /** 加载对应的图片资源名 */
    public String fileName = "";
    /** 分组id  未用  */
    public int groupId;
    /** 气泡类型 0 默认 1收费 2 异常*/
    public int bubbleType;
    /** 车头和电子眼方向的夹角*/
    public int direction;
    /** 当前车头方向*/
    public int curDirection;
    /** 相机描述信息*/
    public String describe;
    /** 距离的字符串描述*/
    public String distanceString;
    /** 是否处于更新状态,展示不一样的动画效果*/
    public boolean isUpdate = false;

    /**
     * Two descriptors are equal only when both have a non-null mapPoint and eyeType, speed, weight
     * and mapPoint all match. The index, distance, fileName, the direction fields and isUpdate are
     * ignored, so the same camera at a new distance compares equal. Two descriptors with a null
     * mapPoint are unequal unless they are the same object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof  NavigationCameraDescriptor)) {
            return false;
        }
        NavigationCameraDescriptor that = (NavigationCameraDescriptor) obj;
        if (that == null) {
            return false;
        }

        if (this.mapPoint == null || that.mapPoint == null) {
            return false;
        }
        if (this.eyeType != that.eyeType ||
                this.speed != that.speed
                || this.weight != that.weight
                || !this.mapPoint.equals(that.mapPoint)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the four equality fields with multiplier 31, using 0 for a null mapPoint, so equal
     * objects share a hash. For example, eyeType 1, speed 60, weight 0 and a null mapPoint give
     * 31*1+60 = 91, then 31*91+0 = 2821, then 31*2821+0 = 87451.
     */
    @Override
    public int hashCode() {
        int result = eyeType;
        result = 31 * result + speed;
        result = 31 * result + weight;
        result = 31 * result + (mapPoint != null ? mapPoint.hashCode() : 0);
        return result;
    }

    /**
     * Omits distanceString and isUpdate, so log lines do not show them.
     */
    @Override
    public String toString() {
        return "NavigationCameraDescriptor{" +
                "index=" + index +
                ", distance=" + distance +
                ", eyeType=" + eyeType +
                ", speed=" + speed +
                ", mapPoint=" + mapPoint +
                ", weight=" + weight +
                ", anchorCenter=" + anchorCenter +
                ", fileName='" + fileName + '\'' +
                ", groupId=" + groupId +
                ", bubbleType=" + bubbleType +
                ", direction=" + direction +
                ", curDirection=" + curDirection +
                ", describe='" + describe + '\'' +
                '}';
    }
}
