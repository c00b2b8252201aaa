package com.didi.common.map.internal;

/**
 * Element-side contract: unlike IMapElementDelegate, its methods throw no checked
 * MapNotExistApiException.
 */
public interface IMapElement {

    /**
     * 获取mapElement内部对象, 例如Marker element, 实际为底层map的Marker对象
     * @return
     */
     Object getElement();

    void setVisible(boolean visible);

}
