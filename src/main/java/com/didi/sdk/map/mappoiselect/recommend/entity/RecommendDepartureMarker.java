/*
 * Draws a recommended pick-up point on the map as a marker whose icon is a bitmap rendered from an
 * inflated layout: a pin image, the folded address name and an optional tag bubble. The first
 * showMarker call builds the marker through addMarker; later calls only move it, and
 * setAddressNameVisible re-renders the icon and anchor in place. As a Square it exposes a screen
 * box (getX, getY, width, height) for overlap layout, where handler records a side (0 for the left
 * layout, anything else for the right) and apply rebuilds only if that side differs from the one
 * last built. The name, address, V8 flag and showCircles flag are read while drawing, so they must
 * be set before addMarker runs.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.R;
import com.didi.sdk.map.mappoiselect.recommend.util.RecommendMarkerTextRules;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.DimenUtil;
import com.didi.sdk.map.mappoiselect.util.ZIndexUtil;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;

public class RecommendDepartureMarker implements Square, Map.OnMarkerClickListener {

    public interface OnRDMarkClickListener {
        void onClick(RecommendDepartureMarker marker);
    }

    /**
     * Offset in dp from the icon's near edge; multiplied by density and divided by the bitmap
     * width, it gives the horizontal anchor fraction.
     */
    protected final float BASE_MARGIN_LEFT = 4;
    protected Marker markerWrapper;
    protected LatLng latlng;
    /**
     * Pixel position of latlng from the map projection, read by getX and getY; while null those
     * return 0.
     */
    protected PointF screenLocation = null;

    private View mCurrentView;
    protected String addressName;
    /**
     * Pixel size of the last rendered icon bitmap; it stays 0 until a render succeeds and feeds
     * both the anchor math and the Square box.
     */
    protected float width = 0;
    protected float height = 0;
    protected boolean clickEnable = true;
    protected DepartureSensingCircles mCircles;

    private String passenger_id;
    private OnRDMarkClickListener rdMarkClickListener;
    protected boolean mInCenter;
    protected boolean isRecommendMarker;
    protected RpcPoi address;
    private IConfigInfoProvider configInfoProvider;

    protected float density;
    protected Context context;
    protected Map map;
    /**
     * 0 picks the left-hand layout and mirrors the anchor; prevDirection holds the direction the
     * current marker was built with, which apply compares against.
     */
    protected int direction;
    protected int prevDirection;
    /**
     * Horizontal anchor fraction of the icon width last applied; it is set to 0.5 whenever the
     * centered tag is visible.
     */
    protected float marginPercent = 0;

    protected boolean showCircles = false;

    private boolean nameVisable = true;
    private boolean isDepartureV8 = false;

    /**
     * Starts on the right-hand layout (direction 1) with prevDirection equal to it, so apply does
     * nothing until handler changes the direction; density is cached for dp-to-pixel math.
     */
    public RecommendDepartureMarker(Context context, Map map) {
        this.context = context;
        this.map = map;
        this.isRecommendMarker = true;
        this.direction = 1;
        this.prevDirection = direction;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setPassenger_id(String id) {
        passenger_id = id;
    }

    /**
     * Without a map the screen location falls back to (0,0). An existing marker is only moved, so
     * its icon keeps the old name and tag; prevDirection is synced so a later apply rebuilds only
     * on a new direction.
     */
    public void showMarker(double lat, double lng) {
        latlng = new LatLng(lat, lng);
        if (map == null) {
            screenLocation = new PointF();
        } else {
            screenLocation = map.getProjection().toScreenLocation(latlng);
        }
        if (markerWrapper == null) {
            addMarker();
        } else {
            markerWrapper.setPosition(latlng);
        }

        prevDirection = direction;
        // 上报
        DepartureTrack.trackShowRecommend(getAddress());
    }

    /**
     * Call after the camera moves so getX and getY use the current pixel position; before
     * showMarker sets latlng it does nothing.
     */
    public void updateScreenLocation() {
        if (latlng != null) {
            screenLocation = map.getProjection().toScreenLocation(latlng);
        }
    }

    /**
     * Replaces any persistent circles with a new set centred on latLng; a null point leaves the
     * existing circles untouched.
     */
    public void showCircles(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        removeCircles();
        mCircles = new DepartureSensingCircles(context, map);
        mCircles.show(latLng);
    }

    public void showTransientCircles() {
        if (null != latlng) {
            // A local instance not stored in mCircles, so removeCircles never reaches these
            // circles.
            DepartureSensingCircles mCircles = new DepartureSensingCircles(context, map,
                    R.color.mappoiselect_departure_sensing_circle, DepartureSensingCircles.TIME_TRANSIEN_PERIOD, 48);
            mCircles.showTransientCircles(latlng);
        }
    }

    /**
     * Hides the circles only if they are showing, but drops the reference in every case.
     */
    public void removeCircles() {
        if (null != mCircles && mCircles.isShow()) {
            mCircles.hide();
        }
        mCircles = null;
    }

    public void setRdMarkClickListener(OnRDMarkClickListener listener) {
        rdMarkClickListener = listener;
    }

    @Override
    public int getDirection() {
        return this.direction;
    }

    /**
     * Besides the map marker this also drops the config provider and the circles, so a provider
     * must be set again for click tracking to receive one.
     */
    public void removeMarker() {
        if (markerWrapper != null) {
            if (map != null) {
                map.remove(markerWrapper);
            }
            markerWrapper = null;
        }
        configInfoProvider = null;
        removeCircles();
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    /**
     * Only stores the flag when no marker or view exists yet, and addMarker then applies it.
     * Otherwise it redoes the tag styling on the current view, then renders a new bitmap, anchor
     * and icon.
     */
    public void setAddressNameVisible(boolean visible, boolean showTag) {
        nameVisable = visible;
        if (markerWrapper != null && mCurrentView != null) {
            TextView name = (TextView) mCurrentView
                    .findViewById(R.id.recommend_departure_name);

            TextView tag = (TextView) mCurrentView
                    .findViewById(R.id.recommend_departure_tag);
            TextView tagCentered = (TextView) mCurrentView
                    .findViewById(R.id.recommend_departure_tag_centered);
            // A tag is shown only when every link in the chain is present and the tag content is
            // non-empty.
            boolean showRecommendInfo = address != null &&
                    address.extend_info != null &&
                    address.extend_info.startTagRecommendInfo != null &&
                    !TextUtils.isEmpty(address.extend_info.startTagRecommendInfo.content);
            if (showRecommendInfo) {
                ContentAndColor contentAndColor = address.extend_info.startTagRecommendInfo;
                tag.setText(contentAndColor.content);
                tagCentered.setText(contentAndColor.content);
                if (nameVisable) {
                    tag.setVisibility(View.VISIBLE);
                    tagCentered.setVisibility(View.GONE);
                } else {
                    tag.setVisibility(View.GONE);
                    tagCentered.setVisibility(View.VISIBLE);
                }
                // Each colour is applied only if matchColor accepts it, so Color.parseColor gets
                // only accepted strings; otherwise the layout's colours stay. mutate keeps these
                // changes off other drawables loaded from the same resource.
                if (CommonPoiSelectUtil.matchColor(contentAndColor.contentColor)) {
                    tag.setTextColor(Color.parseColor(contentAndColor.contentColor));
                    tagCentered.setTextColor(Color.parseColor(contentAndColor.contentColor));
                }
                if (CommonPoiSelectUtil.matchColor(contentAndColor.backgroundColor)) {
                    ((GradientDrawable) tag.getBackground().mutate()).setColor(Color.parseColor(contentAndColor.backgroundColor));
                    ((GradientDrawable) tagCentered.getBackground().mutate()).setColor(Color.parseColor(contentAndColor.backgroundColor));
                }
                if (CommonPoiSelectUtil.matchColor(contentAndColor.borderColor)) {
                    ((GradientDrawable) tag.getBackground().mutate()).setStroke(1, Color.parseColor(contentAndColor.borderColor));
                    ((GradientDrawable) tagCentered.getBackground().mutate()).setStroke(1, Color.parseColor(contentAndColor.borderColor));
                }
            } else {
                tag.setVisibility(View.GONE);
                tagCentered.setVisibility(View.GONE);
            }


            if (name != null) {
                name.setVisibility(nameVisable ? View.VISIBLE : View.GONE);

                // This overrides the visibility set above. The side tag shows beside a visible
                // name; the centered tag needs a hidden name and showTag; otherwise both are
                // hidden.
                if (nameVisable && showRecommendInfo) {
                    tagCentered.setVisibility(View.GONE);
                    tag.setVisibility(View.VISIBLE);
                } else if (!nameVisable && showRecommendInfo && showTag) {
                    tag.setVisibility(View.GONE);
                    tagCentered.setVisibility(View.VISIBLE);
                } else {
                    tag.setVisibility(View.GONE);
                    tagCentered.setVisibility(View.GONE);
                }

                Bitmap markView = DepartureUtil
                        .convertViewToBitmap(mCurrentView);

                // If the view cannot be rendered, the marker keeps its old icon and anchor.
                if (markView == null) {
                    return;
                }
                width = markView.getWidth();
                height = markView.getHeight();

                if (isDepartureV8) {
                    float bottomOffset = 7.7f;
                    // Example: density 3 and a 300 px bitmap give 4 * 1.125 * 3 / 300 = 0.045, or
                    // 0.955 on the left layout; with a 150 px height the top is 7.7 * 3 / 150 =
                    // 0.154.
                    marginPercent = BASE_MARGIN_LEFT * 1.125f * density / width;
                    float margin_top = (bottomOffset * density) / height;
                    if (direction == 0) {
                        marginPercent = 1f - marginPercent;
                    }
                    markerWrapper.setAnchor(marginPercent, margin_top);

                    // 小尾巴居中，重新设置居中
                    View view = mCurrentView.
                            findViewById(R.id.recommend_departure_tag_centered);
                    // With the centered tag visible, the horizontal anchor moves to the middle of
                    // the bitmap and the top fraction stays the same.
                    if (view.getVisibility() == View.VISIBLE) {
                        marginPercent = 0.5f;
                        float top = bottomOffset * density / height;
                        markerWrapper.setAnchor(marginPercent, top);
                    }
                } else {
                    float bottomOffset = 7.2f;
                    // Same math as the V8 branch without the 1.125 factor: density 3 and width 300
                    // give 0.04, mirrored to 0.96 on the left layout.
                    marginPercent = BASE_MARGIN_LEFT * density / width;
                    float margin_top = (bottomOffset * density) / height;
                    if (direction == 0) {
                        marginPercent = 1f - marginPercent;
                    }
                    markerWrapper.setAnchor(marginPercent, margin_top);

                    // 小尾巴居中，重新设置居中
                    View view = mCurrentView.
                            findViewById(R.id.recommend_departure_tag_centered);
                    if (view.getVisibility() == View.VISIBLE) {
                        marginPercent = 0.5f;
                        float top = bottomOffset * density / height;
                        markerWrapper.setAnchor(marginPercent, top);
                    }
                }


                markerWrapper.setIcon(name.getContext(),
                        BitmapDescriptorFactory.fromBitmap(markView));
            }
        }
    }

    /**
     * Builds the view, bitmap and marker from scratch and needs latlng already set by showMarker.
     * The layout file, and so the side the icon extends to, follows direction.
     */
    protected void addMarker() {

        boolean leftDirection = direction == 0;
        // direction
        int id = leftDirection ? R.layout.mappoiselect_v_recommend_departure_left :
                R.layout.mappoiselect_v_recommend_departure_right;

        mCurrentView = LayoutInflater.from(context).inflate(
                id, null);
        ImageView markerImage = (ImageView) mCurrentView.findViewById(R.id.recommend_departure_image);

        TextView name = (TextView) mCurrentView
                .findViewById(R.id.recommend_departure_name);
        if (isDepartureV8) {
            markerImage.setImageResource(R.drawable.mappoiselect_recommend_departure_80);
            name.setTextColor(name.getContext().getResources().getColor(R.color.mappoiselect_departure_recommend_color));
        } else {
            markerImage.setImageResource(R.drawable.mappoiselect_recommend_departure);
            name.setTextColor(name.getContext().getResources().getColor(R.color.mappoiselect_departure_recommend_color));
        }

        // When the fold config switch is on or the language is en-US, breakLine splits the name
        // and only lines[0] is shown. A null result clears the text, and the width is fixed at
        // 94dp unless the second element is "y".
        if (DepartureApollo.roamRecommendTitleFoldStrategy() || LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            String[] lines = RecommendMarkerTextRules.breakLine(addressName);
            if (lines == null) {
                name.setText("");
            } else {
                if (lines.length == 1) {
                    name.setWidth(DimenUtil.dip2px(name.getContext(), 94f));
                    name.setText(lines[0]);
                    name.setGravity(Gravity.LEFT);
                } else {
                    if (lines[1].equals("y")) {
                        name.setText(lines[0]);
                    } else {
                        name.setWidth(DimenUtil.dip2px(name.getContext(), 94f));
                        name.setText(lines[0]);
                    }
                    name.setGravity(Gravity.LEFT);
                }
            }
        } else {
            // rule returns the display text and writes a count into ret[0]; a value above 1
            // left-aligns the name, otherwise it is centered.
            int[] ret = {0};
            name.setText(RecommendMarkerTextRules.rule(addressName, ret));
            if (ret[0] > 1) {
                name.setGravity(Gravity.LEFT);
            } else {
                name.setGravity(Gravity.CENTER);
            }
        }

        if (nameVisable) {
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
        }

        TextView tag = (TextView) mCurrentView
                .findViewById(R.id.recommend_departure_tag);

        TextView tagCentered = (TextView) mCurrentView
                .findViewById(R.id.recommend_departure_tag_centered);
        boolean showRecommendInfo = address != null &&
                address.extend_info != null &&
                address.extend_info.startTagRecommendInfo != null &&
                !TextUtils.isEmpty(address.extend_info.startTagRecommendInfo.content);
        if (showRecommendInfo) {
            ContentAndColor contentAndColor = address.extend_info.startTagRecommendInfo;
            tag.setText(contentAndColor.content);
            tagCentered.setText(contentAndColor.content);
            if (nameVisable) {
                tag.setVisibility(View.VISIBLE);
                tagCentered.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.GONE);
                tagCentered.setVisibility(View.VISIBLE);
            }
            if (CommonPoiSelectUtil.matchColor(contentAndColor.contentColor)) {
                tag.setTextColor(Color.parseColor(contentAndColor.contentColor));
                tagCentered.setTextColor(Color.parseColor(contentAndColor.contentColor));
            }
            if (CommonPoiSelectUtil.matchColor(contentAndColor.backgroundColor)) {
                ((GradientDrawable) tag.getBackground().mutate()).setColor(Color.parseColor(contentAndColor.backgroundColor));
                ((GradientDrawable) tagCentered.getBackground().mutate()).setColor(Color.parseColor(contentAndColor.backgroundColor));
            }
            if (CommonPoiSelectUtil.matchColor(contentAndColor.borderColor)) {
                ((GradientDrawable) tag.getBackground().mutate()).setStroke(1, Color.parseColor(contentAndColor.borderColor));
                ((GradientDrawable) tagCentered.getBackground().mutate()).setStroke(1, Color.parseColor(contentAndColor.borderColor));
            }
        } else {
            tag.setVisibility(View.GONE);
            tagCentered.setVisibility(View.GONE);
        }

        Bitmap markView = DepartureUtil.convertViewToBitmap(mCurrentView);

        // If rendering fails no marker is created, and markerWrapper stays null, so the next
        // showMarker tries again.
        if (markView == null) {
            return;
        }
        width = markView.getWidth();
        height = markView.getHeight();

        MarkerOptions options = new MarkerOptions();
        // The marker is added hidden, so setVisible(true) is needed before it appears.
        options.visible(false);
        options.position(latlng)
                .icon(BitmapDescriptorFactory.fromBitmap(markView));

        options.zIndex(ZIndexUtil.getZIndex(6));


        if (isDepartureV8) {
            float bottomOffset = 7.7f;
            marginPercent = BASE_MARGIN_LEFT * 1.125f * density / width;
            float margin_top = (bottomOffset * density) / height;
            if (leftDirection) {
                marginPercent = 1f - marginPercent;
            }
            options.anchor(marginPercent, margin_top);

            // 小尾巴居中，重新设置居中
            View bubbleView = mCurrentView.
                    findViewById(R.id.recommend_departure_tag_centered);
            if (bubbleView.getVisibility() == View.VISIBLE) {
                marginPercent = 0.5f;
                float top = bottomOffset * density / height;
                options.anchor(marginPercent, top);
            }
        } else {
            float bottomOffset = 7.2f;
            marginPercent = BASE_MARGIN_LEFT * density / width;
            float margin_top = (bottomOffset * density) / height;
            if (leftDirection) {
                marginPercent = 1f - marginPercent;
            }
            options.anchor(marginPercent, margin_top);

            // 小尾巴居中，重新设置居中
            View bubbleView = mCurrentView.
                    findViewById(R.id.recommend_departure_tag_centered);
            // This centered case takes its top offset from 7.7dp, the same value as the V8 branch,
            // while the side anchor above uses 7.2dp.
            if (bubbleView.getVisibility() == View.VISIBLE) {
                marginPercent = 0.5f;
                float top = 7.7f * density / height;
                options.anchor(marginPercent, top);
            }
        }

        if (map != null) {
            // The marker reports clicks back to this object, and its info window is hidden.
            markerWrapper = map.addMarker("recommend_marker_tag", options);
            if (markerWrapper != null) {
                markerWrapper.setOnMarkerClickListener(this);
                markerWrapper.hideInfoWindow();
            }
        }
        // Each build re-syncs the circles to the showCircles flag, so a rebuild from apply also
        // recreates or clears them.
        if (showCircles) {
            this.showCircles(latlng);
        } else {
            this.removeCircles();
        }
    }

    public boolean isShowMarker() {
        return markerWrapper != null;
    }

    public void setConfigInfoProvider(IConfigInfoProvider provider) {
        configInfoProvider = provider;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (map != null) {
            CameraPosition position = map.getCameraPosition();
            if (position != null) {
                LatLng target = position.target;
                if (target != null) {
                    if (Double.compare(target.latitude, latlng.latitude) == 0
                            && Double.compare(target.longitude, latlng.longitude) == 0) {

                    } else {
                        if (rdMarkClickListener != null) {
                            rdMarkClickListener.onClick(this);
                        }
                        DepartureTrack.trackRecommendClick(getAddress());
                        DepartureTrack.trackRecommend60Clicked(configInfoProvider, getAddress());
                    }
                }
            }
        }
        return true;
    }

    @Override
    public double getX() {
        if (screenLocation == null) {
            return 0;
        }
        return direction == 0 ? screenLocation.x - width : screenLocation.x;
    }

    @Override
    public double getY() {
        if (screenLocation == null) {
            return 0;
        }
        return screenLocation.y + height / 2;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public double getLongitude() {
        if (latlng != null) {
            return latlng.longitude;
        }
        return 0;
    }

    public double getLatitude() {
        if (latlng != null) {
            return latlng.latitude;
        }
        return 0;
    }

    @Override
    public void handler(int direction) {
        this.direction = direction;
    }

    @Override
    public void apply() {
        if (prevDirection == direction) {
            return;
        }
        removeMarker();
        addMarker();
        prevDirection = direction;
    }

    @Override
    public int compareTo(Square anotherSquare) {
        if (this == anotherSquare || anotherSquare == null || !(anotherSquare instanceof RecommendDepartureMarker)) {
            return 0;
        }

        return getX() > anotherSquare.getX() ? 1 : -1;
    }

    public boolean isInCenter() {
        return mInCenter;
    }

    public void setInCenter(boolean inCenter) {
        this.mInCenter = inCenter;
    }

    public void setShowCircles(boolean show) {
        this.showCircles = show;
    }

    /**
     * Does nothing before the marker exists; it is how the hidden marker created by addMarker is
     * revealed.
     */
    public void setVisible(boolean visible) {
        if (markerWrapper != null) {
            markerWrapper.setVisible(visible);
        }
    }

    /**
     * Null when no marker has been built.
     */
    public Rect getMarkerScreenRect() {
        Rect rect = null;
        if (markerWrapper != null) {
            rect = markerWrapper.getScreenRect();
        }
        return rect;
    }

    public void setDepartureV8(boolean departureV8) {
        this.isDepartureV8 = departureV8;
    }
}
