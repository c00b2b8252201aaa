/*
 * Eight placement positions: four corners followed by four sides.
 */
package com.didi.common.map.model.collision;

public enum CollisionInfoWindowOptionDelegate$Gravity {

    Left_Top,
    Left_BOTTOM,
    Right_Top,
    Right_BOTTOM,

    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
