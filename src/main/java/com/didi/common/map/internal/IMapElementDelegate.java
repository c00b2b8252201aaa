package com.didi.common.map.internal;

import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface IMapElementDelegate {
    /**
     * Every operation here may throw MapNotExistApiException when the active map lacks the API, so
     * callers must catch it.
     */
    default String getId() throws MapNotExistApiException {
        throw new MapNotExistApiException();
    }

    /**
     * 显示或隐藏覆盖物
     * @param visible true表示显示，false表示隐藏。
     * @throws MapNotExistApiException
     */
    void setVisible(boolean visible) throws MapNotExistApiException;

    /**
     * 返回当前覆盖物是否可见。
     * @return true表示可见，false表示被隐藏。
     */
    default boolean isVisible() throws MapNotExistApiException {
        throw new MapNotExistApiException();
    }

    /**
     * 移除覆盖物
     * @throws MapNotExistApiException
     */
    void remove() throws MapNotExistApiException;

    /**
     * for internal implement use
     * @return
     */
    Object getElement();
}
