/*
 * Implements IMarkerDelegate without any backing map. The constructor discards its type, id and
 * listener-id arguments and stores no state, so every setter, listener registration and animation
 * call is a no-op. Queries answer with fixed values: an empty id, false for info-window
 * visibility, and null for the element, shown info windows and screen rectangle. None of the
 * methods throws the MapNotExistApiException it declares.
 */
package com.didi.common.map.adapter.emptymapadapter;

import android.content.Context;
import android.graphics.Rect;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public class MarkerDelegate implements IMarkerDelegate {

  public MarkerDelegate(String mapType, String markerId, String listenerId){}

  @Override
  public String getId() throws MapNotExistApiException {
    return "";
  }

  @Override
  public void setMarkerOptions(MarkerOptions markerOptions) throws MapNotExistApiException {

  }

  @Override
  public void remove() throws MapNotExistApiException {

  }

  @Override
  public void setVisible(boolean visible) throws MapNotExistApiException {

  }

  /**
   * Always false, since showInfoWindow records nothing to show.
   */
  @Override
  public boolean isInfoWindowShown() throws MapNotExistApiException {
    return false;
  }

  @Override
  public void hideInfoWindow() throws MapNotExistApiException {

  }

  @Override
  public void setPosition(LatLng position) throws MapNotExistApiException {

  }

  @Override
  public void setRotation(float rotation) throws MapNotExistApiException {

  }

  @Override
  public void setAlpha(float alpha) throws MapNotExistApiException {

  }

  @Override
  public void setIcon(Context context, BitmapDescriptor icon) throws MapNotExistApiException {

  }

  @Override
  public void setAnchor(float anchorU, float anchorV) throws MapNotExistApiException {

  }

  @Override
  public Object getElement() {
    return null;
  }

  /**
   * The listener and marker are dropped, so clicks registered here are never delivered.
   */
  @Override
  public void setOnMarkerClickListener(Map.OnMarkerClickListener onMarkerClickListener, Marker marker) throws MapNotExistApiException {

  }

  @Override
  public void setInfoWindowEnabled(boolean enabled) throws MapNotExistApiException {

  }

  @Override
  public void setInfoWindowDodgeEnabled(boolean enabled) throws MapNotExistApiException {

  }

  @Override
  public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter, Marker marker) throws MapNotExistApiException {

  }

  /**
   * Both info-window methods return null instead of an InfoWindow, so callers must null-check the
   * result before using it.
   */
  @Override
  public InfoWindow showInfoWindow() throws MapNotExistApiException {
    return null;
  }

  @Override
  public InfoWindow showInfoWindowWithGravity(Map.InfoWindowAdapter.Position position) throws MapNotExistApiException {
    return null;
  }

  /**
   * Animations are neither started nor reported, so an AnimationListener set below receives no
   * callbacks.
   */
  @Override
  public void startAnimation(Animation animation) throws MapNotExistApiException {

  }

  @Override
  public void setAnimationListener(AnimationListener animationListener) throws MapNotExistApiException {

  }

  /**
   * Returns null rather than an empty Rect, so screen-bounds code must handle the case where no
   * rectangle exists.
   */
  @Override
  public android.graphics.Rect getScreenRect() throws MapNotExistApiException {
    return null;
  }
}
