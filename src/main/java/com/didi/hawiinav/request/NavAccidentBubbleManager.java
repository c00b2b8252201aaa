/*
 * Keeps one accident bubble on the map as a collision marker whose four anchor images are built
 * from a traffic event point and a thumbnail loaded asynchronously by URL. showBubble replaces any
 * previous marker, configures collision and visibility, adds the images and binds a click handler
 * that turns a tap into a MapTrafficIcon for the map's element click listener. updateBubble
 * redraws the images on the existing marker. Two fields are shared state: accidentPoint lets a
 * night-mode update redraw the last point, and loadGeneration lets only the newest thumbnail load
 * touch the marker.
 */
package com.didi.hawiinav.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.hawaii.basic.HwImageLoader;
import com.didi.hawaii.log.HWLog;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.bubble.BubbleManager;
import com.didi.map.base.newbubble.BaseBubbleManager;
import com.didi.map.base.newbubble.accident.AccidentBubbleParam;
import com.didi.map.base.newbubble.mapbox.AccidentViewFactory;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航事故气泡类
 */
public class NavAccidentBubbleManager extends BaseBubbleManager {
    /**
     * Point the current marker was drawn from. It is reset by clearBubble and reused by
     * updateBubble when msg is "updateNight".
     */
    private TrafficEventRoutePoint accidentPoint = null;

    /**
     * Incremented each time a thumbnail load starts, and captured by that load's callback. If
     * loads 3 and 4 are started and 3 returns last, 3 no longer equals 4 and its bitmap is
     * dropped.
     */
    private int loadGeneration = 0;

    public NavAccidentBubbleManager(Context context, DidiMap map) {
        super(context, map);
    }

    public void showBubble(final TrafficEventRoutePoint point, boolean isNight, boolean isVisible) {
        HWLog.i("NavAccidentDelegate", "addBubble: isNight = " + isNight + ", visible = " + isVisible + ", point = " +
                TrafficEventRoutePoint.navBubbleToString(point));

        // A null point returns before clearBubble, so an existing bubble stays on the map.
        if (point == null) {
            return;
        }

        // Clearing first leaves at most one accident marker, and super.clearBubble runs before the
        // new point is recorded.
        clearBubble();
        accidentPoint = point;

        CollisionMarkerOption clickMarkerOption = new CollisionMarkerOption(point.pos);
        clickMarkerOption.setNeedCollision(true);
        // The same value 16 is passed to setType and used to look up the collision type, so the
        // marker's type and its collision class agree.
        clickMarkerOption.setCollisionType(BubbleManager.getCollisionType(16));
        clickMarkerOption.zIndex(18);
        clickMarkerOption.setPriority(401);
        clickMarkerOption.setType(16);
        clickMarkerOption.setNeedSelectBottomRect(true);
        clickMarkerOption.visible(isVisible);
        clickMarkerOption.setNoDistanceScale(true);

        // The first pass has no thumbnail yet; createAnchorBitmaps starts the load and redraws the
        // marker when it finishes.
        List<AnchorBitmapDescriptor> list = createAnchorBitmaps(point, null, isNight);

        for (AnchorBitmapDescriptor anchorBitmap : list) {
            clickMarkerOption.addAnchorBitmap(anchorBitmap);
        }

        // curMarker must be assigned before bindClickListener, which returns without binding when
        // it is null.
        curMarker = getCollisionGroup().addCollisionOverlay(clickMarkerOption);

        bindClickListener(point);
    }

    private List<AnchorBitmapDescriptor> createAnchorBitmaps(final TrafficEventRoutePoint point, Bitmap thumbnailBitmap, boolean isNight) {
        String thumbnailBitmapUrl = pickThumbnailUrl(point);

        // A null bitmap marks a fresh draw. Whatever loadBitmapFromUrl returns immediately is used
        // for this pass, and the callback rebuilds the images later with the loaded bitmap.
        if (thumbnailBitmap == null) {
            final int generation = ++loadGeneration;
            thumbnailBitmap = HwImageLoader.getInstance().loadBitmapFromUrl(thumbnailBitmapUrl, new HwImageLoader.Callback() {
                @Override
                public void onLoadBitmap(Bitmap bitmap, String s) {
                    // The callback can fire after clearBubble or after a newer bubble has been
                    // shown; only the most recent load is applied to the current marker.
                    if (curMarker != null && generation == loadGeneration) {
                        if (bitmap == null) {
                            HWLog.i("NavAccidentDelegate", "async addBubble load bitmap failed.");
                            return;
                        }

                        // Because a non-null bitmap is passed, the nested call skips the load
                        // branch, so it neither starts another load nor bumps loadGeneration.
                        curMarker.setAnchorBitmap(createAnchorBitmaps(point, bitmap, isNight));
                    }
                }

                @Override
                public void onLoadFailed(Exception e, String s) {
                    HWLog.i("NavAccidentDelegate", "async addBubble failed");
                }
            });
        }

        // The same param object, carrying the thumbnail and the night flag, feeds all four views
        // below.
        AccidentBubbleParam param = new AccidentBubbleParam(point, 1);
        param.setThumbnailBitmap(thumbnailBitmap);
        param.setNight(isNight);

        List<AnchorBitmapDescriptor> list = new ArrayList<>();
        // Four views are built from one param with codes 5, 8, 7 and 6; this list order is the
        // order in which they are added as anchor bitmaps.
        list.add(AccidentViewFactory.createView(context, param, 5));
        list.add(AccidentViewFactory.createView(context, param, 8));
        list.add(AccidentViewFactory.createView(context, param, 7));
        list.add(AccidentViewFactory.createView(context, param, 6));

        return list;
    }

    private void bindClickListener(final TrafficEventRoutePoint eventPoint) {
        if (curMarker == null) {
            return;
        }

        curMarker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {
            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker) {
                // A plain tap notifies the listener and returns true. The coordinate variant below
                // returns false and sends no notification.
                notifyIconClick();
                return true;
            }

            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker, float x, float y) {
                return false;
            }

            private void notifyIconClick() {
                // This assumes the map passed to the constructor is a DidiMapExt; otherwise the
                // cast throws when the marker is tapped.
                OnMapElementClickListener listener = ((DidiMapExt) didiMap).getMapElementClickListener();
                if (listener != null) {
                    // The icon is built from the point captured when the listener was bound, not
                    // from accidentPoint, so a later updateBubble does not change what a tap
                    // reports.
                    final MapTrafficIcon icon =
                            new MapTrafficIcon(eventPoint.eventId, eventPoint.mSubId, eventPoint.mType, true, eventPoint.pos);
                    icon.setFromBubble(true);
                    icon.setImgUrl(eventPoint.thumbnail_url);
                    icon.setVideoImgUrl(eventPoint.vThumbnailUrl);
                    icon.setBlockType(0);
                    listener.onTrafficIconClick(icon);
                }
            }
        });
    }

    @Override
    public void clearBubble() {
        super.clearBubble();
        // A null accidentPoint makes a later "updateNight" call return without redrawing.
        accidentPoint = null;
    }

    public void updateBubble(TrafficEventRoutePoint point, boolean isNight, String msg) {
        HWLog.i("NavAccidentDelegate", "update bubble msg = " + msg);
        // For "updateNight" the point argument is ignored and the stored point is redrawn, so only
        // the night styling changes.
        if ("updateNight".equals(msg)) {
            point = accidentPoint;
        }

        // updateBubble never creates a marker; it only redraws one that showBubble made.
        if (point == null || curMarker == null) {
            return;
        }

        accidentPoint = point;
        // Each update starts a new thumbnail load and bumps loadGeneration, so pending loads from
        // earlier draws are discarded.
        List<AnchorBitmapDescriptor> list = createAnchorBitmaps(point, null, isNight);
        curMarker.setAnchorBitmap(list);
    }

    public void setBubbleVisible(boolean b) {
        // setVisible is called only when the requested state differs from the current one.
        if (curMarker != null && curMarker.isVisible() != b) {
            curMarker.setVisible(b);
        }
    }

    public boolean isBubbleVisible() {
        if (curMarker != null && curMarker.isVisible()) {
            return true;
        }

        return false;
    }

    private String pickThumbnailUrl(TrafficEventRoutePoint point) {
        String url = point.thumbnail_url;
        // The video thumbnail URL wins whenever it is non-empty; otherwise thumbnail_url is used
        // as it is.
        if (!TextUtils.isEmpty(point.vThumbnailUrl)){
           url = point.vThumbnailUrl;
        }
        return url;
    }

    public TrafficEventRoutePoint getAccidentPoint() {
        return accidentPoint;
    }

    public boolean isValidZoomLevel(int level) {
        // The range is inclusive: levels 15 through 20 return true, while 14 and 21 return false.
        return 15 <= level && level <= 20;
    }
}
