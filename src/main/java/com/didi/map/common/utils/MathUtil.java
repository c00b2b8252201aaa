package com.didi.map.common.utils;

public class MathUtil {
    /**
     * 计算两个方向角之间的夹角（0 到 180 度）
     *
     * @param initialAngle 第一个方向角
     * @param deltaAngle   第二个方向角
     * @return 两个方向之间的夹角
     */
    public static float compareAngle(float initialAngle, float deltaAngle) {
        // e.g. 350 and 10 give 180 - |340 - 180| = 20; this holds only for inputs whose difference
        // lies within 0 to 360.
        return 180 - Math.abs((Math.abs(initialAngle - deltaAngle) - 180));
    }

    /**
     * 所有的deltaAngle为负值时，在坐标系中为逆时针，为正值时为顺时针，但是 -185度，和 175度是等效的，为了获取更
     * 小的转角值，需要将其映射到[-180,180]的区间内
     */
    public static double calShortestAngleDistance(double deltaAngle) {
        double angle = deltaAngle;
        // Java's remainder keeps the sign, so the result stays in (-360, 360) before the single
        // correction, e.g. -185 becomes 175.
        angle = angle % 360.0;
        if (angle > 180.0) {
            angle -= 360.0;
        } else if (angle < -180.0) {
            angle += 360.0;
        }
        return angle;
    }
}
