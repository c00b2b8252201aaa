package com.didi.sdk.map.mappoiselect.recommend.entity;

/**
 * A recommended-departure label on screen: its box (x, y, width, height), the side it is drawn on
 * (direction), and the collision pass that flips it (handler) and redraws it (apply).
 */
public interface Square extends Comparable<Square> {
    int getDirection();

    double getX();

    double getY();

    float getWidth();

    float getHeight();

    /**
     * This records the new side for the label, and apply() is what redraws it.
     */
    void handler(int direction);

    void apply();
}
