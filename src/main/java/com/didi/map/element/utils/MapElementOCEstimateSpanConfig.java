package com.didi.map.element.utils;

/** One segment of a typed-label text: its text, type (-1 plain) and span in the joined text. */
public class MapElementOCEstimateSpanConfig {

    public String text;
    public int type;
    public int start;
    public int end;
}
