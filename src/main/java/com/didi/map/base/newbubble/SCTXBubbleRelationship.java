/*
 * Collects the constants that decide how SCTX markers and bubbles are stacked and resolved when
 * they collide: one single-bit gland tag per kind, and a z-index and a priority per kind.
 * getGlandTagGroup maps a tag to the mask of tags it is grouped with. The accident manager reads a
 * kind's tag, group mask, z-index and priority when it builds a CollisionMarkerOption.
 */
package com.didi.map.base.newbubble;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

/**
 * description: 主要为了管理SCTX相关的 碰撞关系配置
 */
@Keep
public final class SCTXBubbleRelationship {

    // 碰撞关系分组定义
    @IntDef({
            GLAND_TAG_NORMAL_MARKER,
            GLAND_TAG_CAR_MARKER,
            GLAND_TAG_ACCIDENT_BUBBLE,
            GLAND_TAG_ACCIDENT_ICON,
            GLAND_TAG_BLOCK_BUBBLE,
            GLAND_TAG_MULTI_BUBBLE,
            // 别的业务碰撞gland tag定义的话，从第 15位 以上开始定义，这样和这里的tag枚举值就不会冲突，高版本使用gland tag取反
    })
    @Keep
    public @interface SCTXCollisionType {

    }

    // 普通的Marker，优先使用较低id的marker(甩点Marker等)
    public static final int GLAND_TAG_NORMAL_MARKER = 0x000000001 << 1;
    // 车相关Marker
    public static final int GLAND_TAG_CAR_MARKER = 0x000000001 << 2;
    // 交通气泡
    public static final int GLAND_TAG_ACCIDENT_BUBBLE = 0x000000001 << 3;
    // 交通icon
    public static final int GLAND_TAG_ACCIDENT_ICON = 0x000000001 << 4;
    // 拥堵气泡
    public static final int GLAND_TAG_BLOCK_BUBBLE = 0x000000001 << 5;
    // 拥堵多气泡
    public static final int GLAND_TAG_MULTI_BUBBLE = 0x000000001 << 6;


    // Z轴定义
    public static final int Z_INDEX_NORMAL_MARKER = 500;
    public static final int Z_INDEX_CAR_MARKER = 500;
    public static final int Z_INDEX_MULTI_BUBBLE = 400;
    public static final int Z_INDEX_BLOCK_BUBBLE = 450;
    public static final int Z_INDEX_ACCIDENT_BUBBLE = 450;
    public static final int Z_INDEX_ACCIDENT_ICON = 350;
    public static final int Z_INDEX_SECONDARY_ICON = 300;

    // 优先级定义
    public static final int PRIORITY_NORMAL_MARKER = 500;
    public static final int PRIORITY_CAR_MARKER = 500;
    public static final int PRIORITY_MULTI_BUBBLE = 400;
    /**
     * The block bubble draws at the same z-index as the accident bubble (450), yet ranks below it
     * in priority (300 against 450).
     */
    public static final int PRIORITY_BLOCK_BUBBLE = 300;
    public static final int PRIORITY_ACCIDENT_BUBBLE = 450;
    public static final int PRIORITY_ACCIDENT_ICON = 350;
    public static final int PRIORITY_SECONDARY_ICON = 300;

    /**
     * 根据不同的 tag ，来获得对应的tag group
     */
    public static int getGlandTagGroup(@SCTXCollisionType int tag) {
        // Each group includes the tag itself, and membership is mutual: if A's group contains B,
        // then B's group contains A. Example: GLAND_TAG_ACCIDENT_BUBBLE is 8, and its group is 8 |
        // 16 | 64 = 88, covering itself, the accident icon and the multi bubble. The multi
        // bubble's group holds all six tags.
        switch (tag) {
            case GLAND_TAG_NORMAL_MARKER :
                return GLAND_TAG_NORMAL_MARKER | GLAND_TAG_CAR_MARKER | GLAND_TAG_MULTI_BUBBLE;
            case GLAND_TAG_CAR_MARKER :
                return GLAND_TAG_NORMAL_MARKER | GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_ICON
                        | GLAND_TAG_BLOCK_BUBBLE | GLAND_TAG_MULTI_BUBBLE;
            case GLAND_TAG_ACCIDENT_BUBBLE :
                return GLAND_TAG_ACCIDENT_BUBBLE | GLAND_TAG_ACCIDENT_ICON | GLAND_TAG_MULTI_BUBBLE;
            case GLAND_TAG_ACCIDENT_ICON :
                return GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_BUBBLE | GLAND_TAG_ACCIDENT_ICON
                        | GLAND_TAG_MULTI_BUBBLE;
            case GLAND_TAG_BLOCK_BUBBLE :
                return GLAND_TAG_CAR_MARKER | GLAND_TAG_BLOCK_BUBBLE | GLAND_TAG_MULTI_BUBBLE;
            case GLAND_TAG_MULTI_BUBBLE :
                return GLAND_TAG_NORMAL_MARKER | GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_BUBBLE
                        | GLAND_TAG_ACCIDENT_ICON | GLAND_TAG_BLOCK_BUBBLE | GLAND_TAG_MULTI_BUBBLE;
            // Any other value, including 0 or several tags OR-ed together, yields -1, which has
            // every bit set in two's complement.
            default :
                return -1;
        }
    }

    private SCTXBubbleRelationship() {}
}
