/*
 * Carries the inputs for one speed-camera bubble bitmap: label text and colour, an array of icon
 * paths, padding, margins, gravity, a main icon path, flags and a night flag. The loader reads
 * everything except the night flag through the getters. getResourcePaths folds the base string,
 * the text and the night flag into a single string.
 */
package com.didi.hawiinav.request;

import com.didi.map.base.bubble.BaseBubbleBitmapOpt;

public class CameraBubbleOptions extends BaseBubbleBitmapOpt {

    private String text;
    private int textColor;
    private String[] iconPaths;
    private int[] padding;
    private int flags;
    private String mainIconPath;
    private int[] margins;
    private int gravity;
    /**
     * Set only through setNight and read only by getResourcePaths.
     */
    private boolean isNight;

    public CameraBubbleOptions(long bubbleMask, String resourcePaths) {
        super(resourcePaths, bubbleMask);
    }

    /**
     * The flag is stored in this class's own field and is not passed to the superclass.
     */
    @Override
    public void setNight(boolean night) {
        isNight = night;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String[] getIconPaths() {
        return iconPaths;
    }

    public void setIconPaths(String[] iconPaths) {
        this.iconPaths = iconPaths;
    }

    public int[] getPadding() {
        return padding;
    }

    public void setPadding(int[] padding) {
        this.padding = padding;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getMainIconPath() {
        return mainIconPath;
    }

    public void setMainIconPath(String mainIconPath) {
        this.mainIconPath = mainIconPath;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public String getResourcePaths() {
        // Only the base object's toString, the text and the night flag go into the result. For
        // example, text "300m" at night gives the base string followed by "camera300mtrue|". Two
        // options that differ only in colour, icons, padding, margins, gravity or flags therefore
        // produce equal strings.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("camera");
        sb.append(text);
        sb.append(isNight);
        sb.append("|");
        return sb.toString();
    }
}
