package com.didi.sdk.map.common.base.recommend.entity;

/**
 * A recommended-point label on screen: its box (x, y, width, height), the side it is drawn on
 * (direction), and the collision pass that flips it (handler) and redraws it (apply).
 */
public interface ICommonSquare extends Comparable<ICommonSquare> {
    int getDirection();

    double getX();

    double getY();

    float getWidth();

    float getHeight();

    /**
     * This is called in the collision pass with the side to draw on; apply then puts the change on
     * screen.
     */
    void handler(int direction);

    void apply();
}
