package com.didi.common.map.internal;

/**
 * Base of the options an element is added with: the z-index and visibility every element has.
 */
public abstract class IMapElementOptions {

    /**
     * Defaults for an element whose options never set them: z-index 0, visible.
     */
    private int zIndex = 0;
    private boolean visible = true;

    /**
     * Returns the base type, so subclass setters are out of reach after this call in a chain
     * unless the subclass overrides it.
     */
    public IMapElementOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }

    public IMapElementOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }
}
