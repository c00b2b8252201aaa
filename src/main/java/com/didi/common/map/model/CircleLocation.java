/*
 * IMapElement whose getElement returns null and whose setVisible does nothing.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElement;

public class CircleLocation implements IMapElement {
    @Override
    public Object getElement() {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {

    }
}
