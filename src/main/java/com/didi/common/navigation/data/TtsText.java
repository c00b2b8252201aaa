package com.didi.common.navigation.data;

/**
 * A text the navigation speaks, with an optional audio file path and its type.
 */
public class TtsText {
    public String text;
    public String path;
    /**
     * Optional, so code reading a TtsText must allow it to be absent.
     */
    public int type;
}
