package com.didi.unifylogin.utils.keyboard;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of a login keyboard and where they sit.
 */
public class Keyboard {
    private final List<Key> keys = new ArrayList<>();

    public List<Key> getKeys() {
        return keys;
    }

    /**
     * One key: its codes (the first is the one sent; negative codes are delete, shift and the
     * other special keys), bounds, and an icon or a label.
     */
    public static class Key {
        /**
         * These state arrays are shared by every key, so callers must not modify the arrays
         * returned.
         */
        private static final int[] KEY_STATE_NORMAL = {};
        private static final int[] KEY_STATE_PRESSED = {android.R.attr.state_pressed};

        public int[] codes;
        public int x;
        public int y;
        public int width;
        public int height;
        public Drawable icon;
        public CharSequence label;
        public boolean pressed;

        public int[] getCurrentDrawableState() {
            // A state-list background picks the pressed or normal image from this array.
            return pressed ? KEY_STATE_PRESSED : KEY_STATE_NORMAL;
        }
    }
}
