package com.didi.sdk.map.mappoiselect.recommend.util;

import com.didi.sdk.map.common.base.recommend.entity.ICommonSquare;
import com.didi.sdk.map.common.base.recommend.util.CommonSquareHelper;
import com.didi.sdk.map.mappoiselect.recommend.entity.Square;

import java.util.ArrayList;
import java.util.List;

/**
 * The departure recommend labels' collision pass. The pass itself is CommonSquareHelper's: each
 * Square is handed to it as an ICommonSquare. CommonSquareHelper hides by weight only its own
 * CommonRecommendPoiMarker, so departure labels are flipped at the border and at collisions but
 * none is hidden.
 */
public class SquareHelper {

    public static void sortAndFlipAndHide(List<Square> injectionList, final int border) {
        // A null or empty list returns before the common pass is called.
        if (injectionList == null || injectionList.isEmpty()) {
            return;
        }
        // Each wrapper holds the caller's Square, so flips and redraws made by the common pass
        // land on the caller's labels.
        List<ICommonSquare> squares = new ArrayList<>();
        for (Square square : injectionList) {
            squares.add(new CommonSquare(square));
        }
        CommonSquareHelper.sortAndFlipAndHide(squares, border, null, false);
    }

    private static final class CommonSquare implements ICommonSquare {
        private final Square square;

        CommonSquare(Square square) {
            this.square = square;
        }

        @Override
        public int getDirection() {
            return square.getDirection();
        }

        @Override
        public double getX() {
            return square.getX();
        }

        @Override
        public double getY() {
            return square.getY();
        }

        @Override
        public float getWidth() {
            return square.getWidth();
        }

        @Override
        public float getHeight() {
            return square.getHeight();
        }

        @Override
        public void handler(int direction) {
            square.handler(direction);
        }

        @Override
        public void apply() {
            square.apply();
        }

        @Override
        public int compareTo(ICommonSquare other) {
            // A square from outside this wrapper compares as equal (0). In this pass every element
            // is a CommonSquare, so the Square ordering decides.
            return other instanceof CommonSquare ? square.compareTo(((CommonSquare) other).square) : 0;
        }
    }
}
