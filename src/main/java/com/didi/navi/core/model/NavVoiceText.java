package com.didi.navi.core.model;

/**
 * A text the navigation speaks.
 */
public class NavVoiceText {
    /**
     * Null until set. There is no constructor taking the text.
     */
    public String text;
}
