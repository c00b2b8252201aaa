/*
 * Wraps a Square so markers can be sorted and tested for overlap: compareTo orders by the left
 * edge from getX, and isCollision checks two boxes with a padding margin. mHitTarget and mIsFixed
 * are public fields that this class never reads.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

public class RecommendMarkerWrapper implements Comparable<RecommendMarkerWrapper> {
    private Square mTarget;
    public RecommendMarkerWrapper mHitTarget = null;
    public boolean mIsFixed = false;

    public RecommendMarkerWrapper(Square target) {
        mTarget = target;
    }

    public Square getTarget() {
        return mTarget;
    }

    private double getLeftX(Square square) {
        return square.getX();
    }

    private double getCenterY(Square square) {
        return square.getY();
    }

    /**
     * Orders by getX(), which is the left edge.
     */
    @Override
    public int compareTo(RecommendMarkerWrapper another) {
        Square anotherSquare = another.getTarget();
        double thisLeftX = getLeftX(mTarget);
        double anotherLeftX = getLeftX(anotherSquare);
        if (thisLeftX < anotherLeftX)
            return -1;
        else if (thisLeftX > anotherLeftX)
            return 1;
        else
            return 0;
    }

    //Distance tolerate
    public boolean isCollision(RecommendMarkerWrapper another,final double padding) {
        // The horizontal gap is the distance between left edges minus the width of whichever box
        // lies further left; the vertical gap is the distance between centres minus half the
        // summed heights. Each gap is reduced by twice the padding, and the boxes collide only
        // when both gaps are negative. Example: x 0 and 90 with width 100 give -10, and y 0 and 30
        // with heights 40 give -10, so padding 0 collides.
        Square anotherSquare = another.getTarget();
        double thisX = getLeftX(mTarget);
        double thisY = getCenterY(mTarget);
        double thisW = mTarget.getWidth();
        double thisH = mTarget.getHeight();
        double anotherX = getLeftX(anotherSquare);
        double anotherY = getCenterY(anotherSquare);
        double anotherW = anotherSquare.getWidth();
        double anotherH = anotherSquare.getHeight();

        double disX;
        if (thisX < anotherX) {
            disX = Math.abs(thisX - anotherX) - thisW;
        } else {
            disX = Math.abs(thisX - anotherX) - anotherW;
        }
            disX -= padding*2;


        double disY = Math.abs(thisY - anotherY) - (thisH + anotherH) / 2;
        disY -= padding*2;
        if (disX < 0 && disY < 0) {
            return true;
        }
        return false;
    }
}
