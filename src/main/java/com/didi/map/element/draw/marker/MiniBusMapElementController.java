/*
 * Draws minibus station markers and one reach-range circle on a map, fades them in and out, and
 * works out a zoom level that fits them. The constructor creates a single collision group on the
 * map, and every station wrapper adds its text and icon markers to that group. The circle object
 * is created once and then reused through setOptions until a removal sets the field back to null.
 * The fade-in and fade-out animators cancel each other when they overlap. Because Android runs
 * onAnimationEnd when an animator is cancelled, cancelling a fade-out completes its pending
 * removal at once. The last circle's centre and radius are kept so its outline can be turned into
 * points for the zoom calculation.
 */
package com.didi.map.element.draw.marker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.didiadapter.PolygonConverterUtils;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.map.element.utils.MapElementCommonUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.List;

public class MiniBusMapElementController {

    //可达范围圆的填充色与描边色
    public static final int DEPARTURE_WILLING_GO_FILL_COLOR = Color.parseColor("#2600CFFF");
    /**
     * In these ARGB strings the first two hex digits are the alpha. The value 0x26 is 38, which is
     * about 0.149 of 255 and close to the 0.15 default fill alpha used below.
     */
    public static final int DESTINATION_WILLING_GO_FILL_COLOR = Color.parseColor("#26FF6600");
    public static final int DEPARTURE_WILLING_GO_STROKE_COLOR = Color.parseColor("#00CFFF");
    public static final int DESTINATION_WILLING_GO_STROKE_COLOR = Color.parseColor("#FF6600");

    private final Map mMap;
    /**
     * Filled by addStationMarkers, and emptied only by removeAllElements, either at once or when
     * the fade-out ends.
     */
    private final List<MiniBusStationMarkerWrapper> mStationMarker = new ArrayList<>();
    private CollisionMarker mEndMarker;
    /**
     * Stays null when the map is null, and addStationMarkers then does nothing.
     */
    private CollisionGroup mCollisionGroup;
    private Context mContext;

    //可达范围
    private float circleRadius;
    /**
     * Set by addWillGoCircle and read by getCircleLatLngList. These values are not cleared when
     * the circle is removed, so the null check on mWillingGoCircle is what stops stale points.
     */
    private LatLng circleCenter;
    private Circle mWillingGoCircle;

    /**
     * circleAnimatorIn is set back to null when its animation ends. circleAnimatorOut keeps its
     * last instance, so callers check isStarted or isRunning before cancelling it.
     */
    private AnimatorSet circleAnimatorIn;
    private AnimatorSet circleAnimatorOut;


    public MiniBusMapElementController(Context context, Map map){
        this.mContext = context;
        this.mMap = map;
        if (mMap != null) {
            // A null map leaves the controller with no collision group, so no station markers can
            // be added.
            mCollisionGroup = mMap.addCollisionGroup(new CollisionGroupOption());
        }
    }

    public void addStationMarkers(List<RpcPoi> stationList, boolean animated) {
        if (mCollisionGroup == null || mContext == null) {
            L.i("MiniBusMapElementContro", "addStationMarkers context or mCollisionGroup is null");
            return;
        }
        // Cancelling a running fade-out runs its end listener now. That removes the old markers
        // and circle before new ones are added, so the new markers are not swept away when the old
        // fade ends.
        if (circleAnimatorOut != null && (circleAnimatorOut.isStarted() || circleAnimatorOut.isRunning())) {
            circleAnimatorOut.cancel();
        }

        if (stationList == null || stationList.isEmpty()) {
            return;
        }

        // Entries that are null or have no base_info are logged and skipped, and they do not count
        // toward the list of wrappers.
        for (int i = 0; i < stationList.size(); i++) {
            RpcPoi rpcPoi = stationList.get(i);
            if (rpcPoi != null && rpcPoi.base_info != null) {
                MiniBusStationMarkerWrapper marker = new MiniBusStationMarkerWrapper(mContext, mCollisionGroup);
                marker.setLatLng(new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng));
                marker.setAddressName(rpcPoi.base_info.displayname);
                if (rpcPoi.extend_info != null) {
                    marker.setDesc(rpcPoi.extend_info.minibusAddressDesc);
                }
                marker.showTextMarker();
                if (animated) {
                    // The icons appear one after another: index 0 at 500 ms, index 1 at 600 ms,
                    // index 2 at 700 ms. The index i still counts skipped entries.
                    marker.showIconMarker(animated, 500 + i * 100L);
                } else {
                    marker.showIconMarker(animated, 0L);
                }
                mStationMarker.add(marker);
            } else {
                L.i("MiniBusMapElementContro", "rpcPoi is null or rpcPoi.base_info is null" + rpcPoi);
            }
        }
    }

    /**
     * Creates the circle hidden, or updates the existing one in place, and records its centre and
     * radius.
     */
    private void addWillGoCircle(LatLng latLng, float radius, int fillColor, int strokeColor) {
        if (mMap == null) {
            return;
        }
        CircleOptions options = new CircleOptions()
                .center(latLng)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .radius(radius)
                .strokeWidth(5);
        options.zIndex(50);
        // The circle starts hidden so that showWillGoCircle can shrink it to radius 0 before it is
        // first seen.
        options.visible(false);
        if (mWillingGoCircle != null) {
            mWillingGoCircle.setOptions(options);
        } else {
            mWillingGoCircle = mMap.addCircle(options);
        }
        this.circleCenter = latLng;
        this.circleRadius = radius;
    }

    public void showWillGoCircle(LatLng latLng, float radius, int fillColor, int strokeColor, boolean animated) {
        //取消正在进行的消失动画
        if (circleAnimatorOut != null && (circleAnimatorOut.isStarted() || circleAnimatorOut.isRunning())) {
            // Cancelling the fade-out runs its end listener. That removes the fading circle and
            // nulls the field, so addWillGoCircle builds a fresh circle instead of updating one
            // that is about to be removed.
            circleAnimatorOut.cancel();
        }
        addWillGoCircle(latLng, radius, fillColor, strokeColor);

        if (mWillingGoCircle == null) {
            return;
        }
        final Circle circle = mWillingGoCircle;
        if (animated) {
            if (circleAnimatorIn != null && (circleAnimatorIn.isStarted() || circleAnimatorIn.isRunning())) {
                circleAnimatorIn.cancel();
            }
            // Over 500 ms the fill and stroke alpha rise from 0 to their target, and the radius
            // grows from 0 to the full radius.
            ValueAnimator fillAnimator = ValueAnimator.ofFloat(0f, 1f);
            fillAnimator.setDuration(500);
            int alpha = Color.alpha(fillColor);
            int strokeAlpha = Color.alpha(strokeColor);
            float fillAlpha = 0.15f;
            float lineAlpha = 1;
            // The target alpha comes from the colour's own alpha channel. For example, 0x26 gives
            // 38/255 ≈ 0.149. A fully transparent colour falls back to 0.15 for the fill and 1 for
            // the stroke.
            if (alpha != 0) {
                fillAlpha = (float) alpha / 255;
            }
            if (strokeAlpha != 0) {
                lineAlpha = (float) strokeAlpha / 255;
            }

            final float finalFillAlpha = fillAlpha;
            final float finalLineAlpha = lineAlpha;
            fillAnimator.addUpdateListener(valueAnimator -> {
                float value = (float)valueAnimator.getAnimatedValue();
                circle.setFillColor(makeAlpha(fillColor, finalFillAlpha * value));
                circle.setStrokeColor(makeAlpha(strokeColor, finalLineAlpha * value));
            });

            ValueAnimator zoomAnimator = ValueAnimator.ofFloat(0f, radius);
            zoomAnimator.setDuration(500);
            // This cubic Bézier has control points (0,0) and (0.58,1), which gives an ease-out
            // growth.
            zoomAnimator.setInterpolator(PathInterpolatorCompat.create(0.f, 0.f, 0.58f, 1.f));
            zoomAnimator.addUpdateListener(valueAnimator -> {
                float value = (float)valueAnimator.getAnimatedValue();
                circle.setRadius(value);
            });
            circleAnimatorIn = new AnimatorSet();
            circleAnimatorIn.playTogether(fillAnimator, zoomAnimator);
            circleAnimatorIn.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The circle was added at full radius, so it is set to 0 before it is made
                    // visible to keep it from flashing at full size.
                    circle.setRadius(0);
                    circle.setVisible(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when the animation is cancelled, so the circle always ends at the
                    // full radius.
                    circle.setRadius(radius);
                    circleAnimatorIn = null;
                }
            });
            circleAnimatorIn.start();
        } else {
            if (circleAnimatorIn != null && (circleAnimatorIn.isStarted() || circleAnimatorIn.isRunning())) {
                circleAnimatorIn.cancel();
                // When the call is not animated, any running grow is stopped and the radius is
                // snapped to full before the circle is shown.
                circle.setRadius(radius);
            }
            circle.setVisible(true);
        }

    }

    /**
     * Keeps the RGB of color and replaces only its alpha, truncating the result. For example, an
     * alpha of 0.5 gives (int) 127.5 = 127.
     */
    private static int makeAlpha(int color, float alpha) {
        return Color.argb((int) (alpha*255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void removeEndMarker() {
        if (mMap != null && mEndMarker != null) {
            mMap.remove(mEndMarker);
        }
    }

    public void removeAllElements() {
        removeAllElements(false);
    }

    public void removeAllElements(boolean animation) {
        if (mMap == null) {
            return;
        }
        // Over 300 ms the circle and all station markers fade from full opacity to 0, and
        // everything is removed when the fade ends. Without animation everything is removed at
        // once.
        if (animation) {
            if (circleAnimatorOut != null && (circleAnimatorOut.isStarted() || circleAnimatorOut.isRunning())) {
                circleAnimatorOut.cancel();
            }
            circleAnimatorOut = new AnimatorSet();
            ValueAnimator fillAnimator = ValueAnimator.ofFloat(1f, 0f);

            int fillColor, strokeColor;
            // These defaults apply only when there is no circle, and the listener then fades just
            // the markers.
            float fillAlpha = 0.15f;
            float strokeAlpha = 1.0f;
            if (mWillingGoCircle != null) {
                fillColor = mWillingGoCircle.getFillColor();
                strokeColor = mWillingGoCircle.getStrokeColor();

                int fa = Color.alpha(fillColor);
                int sa = Color.alpha(strokeColor);
                if (fa != 0) {
                    fillAlpha = (float) fa / 255;
                }
                if (sa != 0) {
                    strokeAlpha =  (float) sa / 255;
                }
            } else {
                //使用默认值
                fillColor = DEPARTURE_WILLING_GO_FILL_COLOR;
                strokeColor = DEPARTURE_WILLING_GO_STROKE_COLOR;
            }

            fillAnimator.setDuration(300);
            final float finalFillAlpha = fillAlpha;
            final float finalStrokeAlpha = strokeAlpha;
            final int startFillColor = fillColor;
            final int startStrokeColor = strokeColor;

            fillAnimator.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                // mWillingGoCircle is read again on each frame because a new circle can replace
                // it, or it can be set to null, while the fade runs.
                if (mWillingGoCircle != null) {
                    mWillingGoCircle.setFillColor(makeAlpha(startFillColor, value * finalFillAlpha));
                    mWillingGoCircle.setStrokeColor(makeAlpha(startStrokeColor, value * finalStrokeAlpha));
                }
                for (MiniBusStationMarkerWrapper marker : mStationMarker) {
                    // The markers use the raw 1→0 value, because they have no stored target alpha
                    // to scale.
                    marker.setMarkerAlpha(value);
                }
            });
            circleAnimatorOut.play(fillAnimator);
            circleAnimatorOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // This runs on a normal end and also on cancel, so a cancelled fade still
                    // removes everything.
                    for (MiniBusStationMarkerWrapper marker : mStationMarker) {
                        marker.removeMarker();
                    }
                    mStationMarker.clear();
                    mMap.remove(mWillingGoCircle);
                    mWillingGoCircle = null;
                }
            });
            circleAnimatorOut.start();
        } else {
            for (MiniBusStationMarkerWrapper markerController : mStationMarker) {
                markerController.removeMarker();
            }
            mStationMarker.clear();
            mMap.remove(mWillingGoCircle);
            mWillingGoCircle = null;
        }
        // The end marker is removed at once, whether or not the rest is animated.
        removeEndMarker();;
    }

    public List<LatLng> getCircleLatLngList() {
        // Returns null when no circle is shown, so the zoom calculation then fits only the
        // markers.
        if (mWillingGoCircle == null || circleCenter == null) {
            return null;
        }
        return PolygonConverterUtils.generateCirclePoints(circleCenter, circleRadius);
    }

    public void setCircleVisibility(boolean b) {
        if (mWillingGoCircle == null) {
            return;
        }
        mWillingGoCircle.setVisible(b);
    }

    /**
     * 自定义缩放
     */
    public float calculateBestViewZoomLevelWithMarker(float defaultZoom) {
        // Fits the circle outline and every station's icon and text markers into view. The left
        // and right padding is replaced with 35 dp each, while the top and bottom padding stays as
        // the map reports it. The caller's default zoom is returned when there is no map or the
        // map cannot compute a camera position.
        if (mMap == null) {
            return defaultZoom;
        }
        List<LatLng> points = getCircleLatLngList();
        List<IMapElement> markers = new ArrayList<>();
        for (MiniBusStationMarkerWrapper wrapper : mStationMarker) {
            markers.add(wrapper.iconMarker);
            markers.add(wrapper.textMarker);
        }
        Padding padding = mMap.getPadding();
        if (padding == null) {
            padding = new Padding();
        }

        float horizontalOffset = 35.0f;
        padding.left = MapElementCommonUtil.dip2px(mContext, horizontalOffset);
        padding.right = MapElementCommonUtil.dip2px(mContext, horizontalOffset);
        CameraPosition cameraPosition = mMap.calculateZoomToSpanLevel(markers,
                points, padding.left, padding.right, padding.top, padding.bottom);
        if (cameraPosition != null) {
            return (float) cameraPosition.zoom;
        }
        return defaultZoom;
    }
}
