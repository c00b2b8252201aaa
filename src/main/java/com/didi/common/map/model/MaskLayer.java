/*
 * Placeholder map element: getElement always returns null and setVisible does nothing.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;

/**
 * 覆盖物
 *
 */
public final class MaskLayer implements IMapElement {

    @Override
    public Object getElement() {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {
    }
}
