/*
 * Contract a map backend implements to drive one marker: position, rotation, icon, anchor, alpha,
 * whole-options and animation updates, plus click and info-window listeners, info-window display
 * and screen bounds. It extends IMapElementDelegate, so implementations also supply visibility,
 * removal and getElement, and inherit getId and isVisible defaults that throw
 * MapNotExistApiException unless overridden. Every method here declares MapNotExistApiException,
 * so callers must handle it on each call. setAnchor takes the horizontal anchorU first and the
 * vertical anchorV second, the reverse of the order its doc lists them.
 */
package com.didi.common.map.internal;

import android.content.Context;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface IMarkerDelegate extends IMapElementDelegate {

    /**
     * 设置接收标记点击事件的监听器。
     * @param listener 标记点击事件的监听器。
     */
    void setOnMarkerClickListener(Map.OnMarkerClickListener listener, Marker marker) throws MapNotExistApiException;

    /**
     * 设置信息窗适配器。
     * @param listener 信息窗适配器。
     */
    void setInfoWindowAdapter(Map.InfoWindowAdapter listener, Marker marker) throws MapNotExistApiException;

    /**
     * Unlike the click and info-window setters, this listener is passed without a Marker wrapper.
     */
    void setAnimationListener(AnimationListener animationListener) throws MapNotExistApiException;
    /**
     * 显示信息窗。
     */
    InfoWindow showInfoWindow() throws MapNotExistApiException;

    /**
     * Same as showInfoWindow but also takes a Map.InfoWindowAdapter.Position; both return an
     * InfoWindow.
     */
    InfoWindow showInfoWindowWithGravity(Map.InfoWindowAdapter.Position position) throws MapNotExistApiException;

    /**
     * 关闭信息窗。
     */
    void hideInfoWindow() throws MapNotExistApiException;
    /**
     * 信息窗是否被显示。
     * @return true表示当前信息窗已经被显示，false表示当前信息窗未被显示。
     */
    boolean isInfoWindowShown() throws MapNotExistApiException;

    /**
     * 更新标记位置。
     * @param latLng 标记的新位置。
     */
    void setPosition(LatLng latLng) throws MapNotExistApiException;

    /**
     * 设置旋转角度
     * @param rotation
     */
    void setRotation(float rotation) throws MapNotExistApiException;

    /**
     * 设置Icon。
     * @param bitmapDescriptor 标记图标。
     */
    void setIcon(Context context, BitmapDescriptor bitmapDescriptor) throws MapNotExistApiException;

    /**
     * 设置锚点
     * @param anchorV anchor在标记图片垂直方向的位置。
     * @param anchorU anchor在标记图片水平方向的位置。
     */
    void setAnchor(float anchorU, float anchorV) throws MapNotExistApiException;

    void setAlpha(float alpha) throws MapNotExistApiException;

    /**
     * 返回标记的屏幕范围。
     * @return 标记的屏幕范围。
     */
    Rect getScreenRect() throws MapNotExistApiException;

    /**
     * 是否开启infowindow
     * @param infoWindowEnable true :开启infowindow ，false关闭infowindow
     */
    void setInfoWindowEnabled(boolean infoWindowEnable) throws MapNotExistApiException;

    /**
     * 是否开启infowindow防止覆盖功能
     * @param infoWindowEnable true :开启防覆盖 ，false关闭防覆盖
     */
    void setInfoWindowDodgeEnabled(boolean infoWindowEnable) throws MapNotExistApiException;

    /**
     * Applies a complete MarkerOptions object in one call instead of the individual setters above.
     */
    void setMarkerOptions(MarkerOptions markerOptions) throws MapNotExistApiException;

    /**
     * Takes a model Animation; listeners are registered separately through setAnimationListener.
     */
    void startAnimation(Animation animation) throws MapNotExistApiException;

}
