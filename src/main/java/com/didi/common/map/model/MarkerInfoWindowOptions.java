/*
 * Plain mutable holder for a marker's info-window settings, defaulting to a centred anchor,
 * collision off at priority 10, and tags of -1.
 */
package com.didi.common.map.model;

public final class MarkerInfoWindowOptions {
    private boolean bestViewInclude = true;  // 是否最佳可见范围包括自定义窗口
    private int infoWindowZindex = 100000;
    public boolean infoWindowCollisionEnable = false;
    public int collisionPriority = 10;
    public int collisionGlandTag = -1;
    public int collisionGlandTagGroup = -1;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;

}
