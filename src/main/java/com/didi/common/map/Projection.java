/*
 * Wraps a projection delegate to convert between LatLng and screen pixels and to read meters per
 * pixel. With no delegate, each method returns a fixed default: an empty PointF, LatLng(0,0) or
 * -1. When the delegate throws MapNotExistApiException, the exception goes to MapExceptionHandler
 * and the method returns null or -1.
 */
package com.didi.common.map;

import android.graphics.PointF;

import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 坐标变换接口类
 */
public final class Projection {

    /**
     * Set only in the constructor and may be null; every method checks it before use.
     */
    private IProjectionDelegate mProjectionDelegate;

    public Projection(IProjectionDelegate projectionDelegate) {
        mProjectionDelegate = projectionDelegate;
    }

    /**
     * 经纬度位置转换为屏幕像素点位置
     *
     * @param latLng 经纬度
     * @return 屏幕像素点位置
     */
    public PointF toScreenLocation(LatLng latLng) {
        if (mProjectionDelegate == null) {
            return new PointF();
        }
        try {
            return mProjectionDelegate.toScreenLocation(latLng);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Reached only after the exception was handled. Callers get null here but an empty PointF
        // when there is no delegate, so both need checking.
        return null;
    }

    /**
     * 屏幕像素点位置转换为经纬度位置
     *
     * @param point 屏幕像素点
     * @return 经纬度
     */
    public LatLng fromScreenLocation(PointF point) {
        if (mProjectionDelegate == null) {
            return new LatLng(0, 0);
        }
        try {
            return mProjectionDelegate.fromScreenLocation(point);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // Same split as toScreenLocation: null after a handled exception, LatLng(0,0) when there
        // is no delegate.
        return null;
    }

    /**
     * 获取指定纬度每像素点的米数
     *
     * @param latitude 纬度
     * @return 米数
     */
    public double metersPerPixel(double latitude) {
        if (mProjectionDelegate == null) {
            return -1;
        }
        try {
            return mProjectionDelegate.metersPerPixel(latitude);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        // -1 is returned both without a delegate and after a handled exception, so callers cannot
        // tell the two apart.
        return -1;
    }

}
