/*
 * Wraps one native collision marker behind ICollisionMarkerDelegate and forwards visibility,
 * alpha, options, anchor bitmaps, removal and clicks to it. Options and anchor bitmaps pass
 * through Converter before they reach the native marker. Every forwarding method does nothing when
 * the wrapped marker is null.
 */
package com.didi.common.map.adapter.didiadapter.collision;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.model.collision.AnchorBitmapDescriptor;
import com.didi.common.map.model.collision.ICollisionMarkerDelegate;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.List;

/**
 * 类CollisionMarkerDelegate 是适配器委托类
 * <p>
 * 适配类说明：CollisionMarkerDelegate实现ICollisionMarkerDelegate接口
 * <p>
 */
public class CollisionMarkerDelegate implements ICollisionMarkerDelegate {
  public final int type = 256;
  private CollisionMarker collisionMarker;
  private CollisionMarkerOption collisionMarkerOption;

  /**
   * Reads the native marker's current options once, at construction. A null marker leaves both
   * fields null, so every later forwarding call becomes a no-op.
   */
  public CollisionMarkerDelegate(CollisionMarker collisionMarker) {
    super();
    this.collisionMarker = collisionMarker;
    if (collisionMarker != null) {
      collisionMarkerOption = collisionMarker.getOptions();
    }
  }

  @Override
  public void remove() {
    if (collisionMarker != null) {
      collisionMarker.remove();
    }
  }

  @Override
  public void setVisible(boolean visible) {
    if (collisionMarker != null) {
      collisionMarker.setVisible(visible);
    }
  }

  /**
   * Both native click overloads call the common listener, which must be non-null because it is
   * invoked without a check. The positional overload passes x and y through unchanged, and each
   * overload returns false to the native map.
   */
  @Override
  public void setOnCollisionMarkerListener(final com.didi.common.map.model.collision.CollisionMarker.OnCollisionMarkerClickListener listener) {
    if (collisionMarker != null) {
      collisionMarker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {
        @Override
        public boolean onMarkerClick(com.didi.map.outer.model.CollisionMarker collisionMarker) {
          listener.onMarkerClick();
          return false;
        }

        @Override
        public boolean onMarkerClick(com.didi.map.outer.model.CollisionMarker collisionMarker, float x, float y) {
          listener.onMarkerClick(x,y);
          return false;
        }
      });
    }
  }

  @Override
  public void setOptions(com.didi.common.map.model.collision.CollisionMarkerOption collisionMarkerOption) {
    if (collisionMarker != null) {
      collisionMarker.setCollisionOption(Converter.convertToCollisionMarkerOption(collisionMarkerOption));
    }
  }

  @Override
  public void setfAlpha(float alpha) {
    if (collisionMarker != null) {
      collisionMarker.setAlpha(alpha);
    }
  }

  @Override
  public void setAnchorBitmap(List<AnchorBitmapDescriptor> anchorBitmaps) {
    if (collisionMarker != null) {
      collisionMarker.setAnchorBitmap(Converter.convertToDidiAnchorBitmapDescriptors(anchorBitmaps));
    }
  }

  /**
   * Exposes the raw native marker object, or null when none was wrapped.
   */
  @Override
  public Object getElement() {
    if (collisionMarker != null) {
      return collisionMarker;
    }
    return null;
  }
}
