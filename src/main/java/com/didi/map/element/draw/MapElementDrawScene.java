/*
 * Draws parking guidance for a departure scene on a map. enter registers the scene as a zoom
 * listener and requests park-line info for the configured order. A successful result may carry a
 * Base64 parking-area blob, which is passed to the map as region data, and a recommended point,
 * which gets an image marker (loaded by Glide) and/or a text marker. Both markers go under the
 * "departure_parking_group" tag, so removeAllMapElements can drop them in one call along with the
 * region data. Zoom changes show the markers only above iconMinLevel. leave sets isDestroy, and
 * the network and image callbacks check it before drawing.
 */
package com.didi.map.element.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.ScaleAnimation;
import com.didi.map.element.draw.model.MapElementDrawInputConfig;
import com.didi.map.element.draw.track.MapElementDrawTrack;
import com.didi.map.element.draw.utils.MapElementDrawUtils;
import com.didi.map.element.utils.MapElementCommonUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.parkline.ParkLineParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapElementDrawScene implements Map.OnZoomChangeListener {
    public Map map;
    private Marker parkingImgMarker;
    private Marker parkingTextMarker;
    /**
     * Minimum zoom, exclusive, at which onZoomChange shows the markers. It is -1 whenever nothing
     * is drawn, and handleSucessResult sets it before adding markers.
     */
    private int iconMinLevel = -1;
    public MapElementDrawInputConfig mapElementDrawInputConfig;
    private String entranceType;
    /**
     * Sets the image marker's initial visibility and whether onZoomChange toggles it.
     */
    private boolean isDispalyGrayImgMarker = true;
    /**
     * True when the device does not use 3x resolution URLs. Loaded icons are then scaled to two
     * thirds.
     */
    private boolean isUse2X = false;
    /**
     * Cleared with the markers in removeAllMapElements.
     */
    List<IMapElement> departureSceneMapAllElements = new ArrayList<>();
    /**
     * Set by leave and reset by enter. Late callbacks read it so they draw nothing for a scene
     * that has been left.
     */
    private boolean isDestroy = false;

    public MapElementDrawScene(Map map, String entranceType) {
        this.map = map;
        this.entranceType = entranceType;
    }

    /**
     * Must be called before any fetch, because it stores the config that
     * featchParkingDisplayElements reads. A config with no context aborts here, before the
     * listener is registered or the config is stored.
     */
    public void enter(MapElementDrawInputConfig mapElementDrawInputConfig) {
        PoiBaseLog.i("MapElementDrawScene", " enter---" + "entranceType==" + entranceType);
        if (mapElementDrawInputConfig.mContext == null) {
            return;
        }
        if (map != null) {
            map.addOnZoomChangeListener(this);
        }

        isUse2X = !MapElementCommonUtil.isUseResolution3xUrl(mapElementDrawInputConfig.mContext);
        // Cleared here so a scene can be entered again after leave.
        isDestroy = false;
        this.mapElementDrawInputConfig = mapElementDrawInputConfig;
        featchParkingDisplayElements();
    }

    /**
     * Unregisters the zoom listener and removes the markers and parking region at once. Callbacks
     * still in flight then see isDestroy.
     */
    public void leave() {
        PoiBaseLog.i("MapElementDrawScene", "  leave()---" + "entranceType==" + entranceType);
        isDestroy = true;
        if (map != null) {
            map.removeOnZoomChangeListener(this);
        }
        removeAllMapElements();
    }

    private void featchParkingDisplayElements() {
        if (isDestroy) {
            return;
        }
        // A new API instance is created on each fetch.
        final IPoiBaseApi api = PoiBaseApiFactory.createDidiApi(mapElementDrawInputConfig.mContext, false);

        ParkLineParam parkLineParam = mapElementDrawInputConfig.parkLineParam;
        // Writes the order id into the param object held by the config, so that object itself
        // changes.
        parkLineParam.orderId = mapElementDrawInputConfig.orderId;
        api.getParkLine(parkLineParam, new IHttpListener<ParkLineInfo>() {

            @Override
            public void onSuccess(ParkLineInfo parkLineInfo) {
                PoiBaseLog.i("MapElementDrawScene", "featchParkingDisplayElements()--onSuccess--" + "isDestroy" + isDestroy + "---(parkLineInfo==null)" + (parkLineInfo == null));
                // A null result, or a scene that was left, clears what is drawn instead of keeping
                // stale parking guidance.
                if (isDestroy || parkLineInfo == null) {
                    removeAllMapElements();
                    return;
                }
                handleSucessResult(parkLineInfo);
                mapElementDrawInputConfig.getClass();
            }

            @Override
            public void onFail(IOException e) {
                PoiBaseLog.i("MapElementDrawScene", "featchParkingDisplayElements()--onFail--" + "e==" + (e == null ? "null" : e.toString()));
                // On failure, anything drawn by an earlier result is removed, so the map shows no
                // guidance rather than outdated guidance.
                removeAllMapElements();
                mapElementDrawInputConfig.getClass();
            }
        });
    }

    private void handleSucessResult(ParkLineInfo parkLineInfo) {
        if (parkLineInfo == null) {
            return;
        }
        // Clears the previous markers and region first, so a repeated result replaces the earlier
        // drawing rather than stacking on it.
        removeAllMapElements();
        // An empty parkArea leaves the region as removeAllMapElements left it, which is cleared.
        if (!TextUtils.isEmpty(parkLineInfo.parkArea)) {
            // parkArea is Base64 text. The decoded bytes and their length are passed to the map
            // unchanged.
            byte[] pbData = Base64.decode(parkLineInfo.parkArea.getBytes(), Base64.DEFAULT);
            if (!CollectionUtil.isEmpty(pbData)) {
                PoiBaseLog.i("MapElementDrawScene", "  handleSucessResult---" + "pbData.length==" + pbData.length + "+parkLineInfo.parkArea==" + parkLineInfo.parkArea);
                map.setVioParkingRegionData(pbData, pbData.length);
                MapElementDrawTrack.trackDrawParkingArea(entranceType, parkLineInfo.searchId, mapElementDrawInputConfig, parkLineInfo.lineType);
                // The extra tracking event fires only for the "homepage" and "homepage_v8"
                // entrance types, compared case-insensitively.
                if ("homepage".equalsIgnoreCase(entranceType) || "homepage_v8".equalsIgnoreCase(entranceType)) {
                    MapElementDrawTrack.trackDrawParkingAreaV6(entranceType, parkLineInfo.searchId, mapElementDrawInputConfig);
                }
            } else {
                // A parkArea that decodes to nothing clears the region.
                map.setVioParkingRegionData(null, 0);
            }
        }

        //推荐点icon和文案
        if ((parkLineInfo.iconPosition != null) && (parkLineInfo.iconPosition).isBaseInforNotEmpty()) {
            // Stored before the markers are added. The markers start out visible, and the level
            // takes effect from the next zoom change.
            iconMinLevel = parkLineInfo.iconMinLevel;
            // Without an icon URL only the text marker is drawn. Otherwise the image loads
            // asynchronously and the text marker follows it.
            if (TextUtils.isEmpty(parkLineInfo.iconUrl)) {
                addTextMarker(new LatLng(parkLineInfo.iconPosition.base_info.lat, parkLineInfo.iconPosition.base_info.lng), parkLineInfo.iconText);
            } else {
                addImgAndTextMarker(new LatLng(parkLineInfo.iconPosition.base_info.lat, parkLineInfo.iconPosition.base_info.lng), parkLineInfo.iconUrl, parkLineInfo.iconText);
            }
        }
    }

    /**
     * Loads the icon through Glide using the application context. On success, or after falling
     * back to the bundled default pin, it hands a descriptor to the three-argument overload. An
     * empty URL or a null position draws nothing.
     */
    private void addImgAndTextMarker(final LatLng markelatLng, String iconUrl, final String iconText) {
        if (TextUtils.isEmpty(iconUrl) || (markelatLng == null)) {
            PoiBaseLog.i("MapElementDrawScene", "addImgAndTextMarker----return");
            return;
        }
        Glide.with(map.getContext().getApplicationContext()).asBitmap().load(iconUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapDescriptor markBitmapDesc = null;
                if (resource != null) {
                    PoiBaseLog.i("MapElementDrawScene", " onResourceReady--" + "isUse2X=" + isUse2X + "---resource.getWidth()==" + resource.getWidth());
                    // Example: with isUse2X, a 96x72 bitmap becomes 64x48. A zero width skips
                    // scaling, so a division result of 0 is never used as a target size.
                    markBitmapDesc = BitmapDescriptorFactory.fromBitmap(isUse2X && resource.getWidth() > 0 ? MapElementCommonUtil.zoomImage(resource, resource.getWidth() * 2 / 3, resource.getHeight() * 2 / 3) : resource);
                } else if (map != null && map.getContext() != null) {
                    // A null resource falls back to the bundled default parking pin, when a
                    // context is available.
                    Bitmap bitmap = BitmapFactory.decodeResource(map.getContext().getResources(), R.drawable.map_departure_parking_default);
                    markBitmapDesc = BitmapDescriptorFactory.fromBitmap(bitmap);
                }
                addImgAndTextMarker(markelatLng, iconText, markBitmapDesc);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                PoiBaseLog.i("MapElementDrawScene", " addImgAndTextMarker--" + "onLoadFailed--error");
                // Without a map context, no fallback can be decoded, so neither marker is drawn.
                if (map == null || map.getContext() == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(map.getContext().getResources(), R.drawable.map_departure_parking_default);
                addImgAndTextMarker(markelatLng, iconText, BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        });
    }

    /**
     * Scales the pin from nothing to full size over 300 ms, easing in and out.
     */
    private Animation getGrowPinAnimation() {
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return scaleAnimation;
    }

    /**
     * Adds the image marker, then the text marker. Returns without drawing either when the scene
     * was left or the descriptor is null, which happens when the resource is null and no context
     * exists.
     */
    private void addImgAndTextMarker(LatLng markelatLng, String iconText, BitmapDescriptor markBitmapDesc) {
        if (markBitmapDesc == null || isDestroy) {
            return;
        }
        //添加Marker,icon
        MarkerOptions poiMarkerOptions = new MarkerOptions();
        poiMarkerOptions.position(markelatLng);
        poiMarkerOptions.icon(markBitmapDesc);
        poiMarkerOptions.visible(isDispalyGrayImgMarker);
        // Anchors at bottom-centre, so the pin's tip sits on the coordinate.
        poiMarkerOptions.anchor(0.5f, 1.0f);
        if (map != null) {
            // The group tag is what removeAllMapElements uses to remove this marker.
            parkingImgMarker = map.addMarker("departure_parking_group", poiMarkerOptions);
            if (parkingImgMarker != null) {
                parkingImgMarker.startAnimation(getGrowPinAnimation());
            }
        }

        // Added after the image marker so the text margin can use that marker's icon width.
        addTextMarker(markelatLng, iconText);
    }

    /**
     * Renders the text through a layout into a bitmap and adds it as a marker, anchored at its
     * bottom-left corner on the same coordinate. An empty text draws nothing.
     */
    private void addTextMarker(LatLng markelatLng, String iconText) {
        if (TextUtils.isEmpty(iconText)) {
            PoiBaseLog.i("MapElementDrawScene", "   addTextMarker--text is empty--return");
            return;
        }
        //添加Marker，文字
        View contentView = LayoutInflater.from(map.getContext()).inflate(R.layout.map_element_draw_v_gray_poi_layout, null);
        TextView moveEndMakerContentTextTv = (TextView) contentView.findViewById(R.id.gray_marker_text);
        // The cast requires the text view's parent in that layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moveEndMakerContentTextTv.getLayoutParams();
        // Falls back to 48 when there is no image marker or its icon has no bitmap.
        int imgMarkerIconWidth = parkingImgMarker == null ? 48 : ((parkingImgMarker.getIcon() == null || (parkingImgMarker.getIcon().getBitmap() == null)) ? 48 : parkingImgMarker.getIcon().getBitmap().getWidth());
        // Example: a 64-pixel-wide icon gives 32 plus 2 dp, which is 38 px at density 3. The text
        // then starts just right of the pin's centre line.
        layoutParams.setMargins((imgMarkerIconWidth / 2) + MapElementCommonUtil.dip2px(map.getContext(), 2f), 0, 0, 0);
        moveEndMakerContentTextTv.setLayoutParams(layoutParams);

        moveEndMakerContentTextTv.setText(iconText);
        Bitmap markerBitmap = MapElementDrawUtils.convertViewToBitmap(contentView);
        // If the view cannot be turned into a bitmap, no text marker is added.
        if (markerBitmap == null) {
            return;
        }
        MarkerOptions poiMarkerOptions = new MarkerOptions();
        poiMarkerOptions.position(markelatLng).icon(BitmapDescriptorFactory
                .fromBitmap(markerBitmap));
        // The left-bottom anchor puts the text's left edge on the coordinate, and the margin above
        // moves the visible text clear of the pin.
        poiMarkerOptions.anchor(0f, 1.0f);
        if (map != null) {
            parkingTextMarker = map.addMarker("departure_parking_group", poiMarkerOptions);
        }
    }

    @Override
    public void onZoomChange(double zoomLevel) {
        if (parkingTextMarker != null) {
            // The comparison is strict. With iconMinLevel 15, zoom 15 hides the marker and zoom
            // 15.5 shows it.
            boolean isDispay = zoomLevel > iconMinLevel;
            parkingTextMarker.setVisible(isDispay);
        }

        // The image marker is toggled only when it was meant to be displayed at all.
        if (parkingImgMarker != null && isDispalyGrayImgMarker) {
            boolean isDispay = zoomLevel > iconMinLevel;
            parkingImgMarker.setVisible(isDispay);
        }
    }

    /**
     * Resets every drawn element: the zoom threshold, both markers through their group tag, the
     * marker references and the parking region data. It is safe to call repeatedly, and it skips
     * the map steps when there is no map.
     */
    private void removeAllMapElements() {
        PoiBaseLog.i("MapElementDrawScene", " removeAllMapElements()");
        iconMinLevel = -1;
        if (map != null) {
            map.removeElementGroupByTag("departure_parking_group");
        }
        parkingImgMarker = null;
        parkingTextMarker = null;
        if (map != null) {
            map.setVioParkingRegionData(null, 0);
        }
        departureSceneMapAllElements.clear();
    }
}
