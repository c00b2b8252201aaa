/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

/** Traffic status per stretch of a line: shape-point indexes, offsets within them, status. */
public class LineStatus {
    public static class Item {
        public int startIndex;
        public int endIndex;
        public int startShapeOffsetRatio;
        public int endShapeOffsetRatio;
        public int status;

        public Item(int startIndex, int endIndex, int startShapeOffsetRatio, int endShapeOffsetRatio, int status) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.startShapeOffsetRatio = startShapeOffsetRatio;
            this.endShapeOffsetRatio = endShapeOffsetRatio;
            this.status = status;
        }
    }

    public final List<Item> items = new ArrayList<>();
}
