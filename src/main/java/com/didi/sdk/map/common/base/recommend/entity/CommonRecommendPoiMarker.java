/*
 * Shows a recommended point as a map marker whose icon is a bitmap rendered from an inflated
 * layout holding an icon, a name and an optional tag label, drawn to the left or right of the
 * point. showMarker records the position and, on first use, calls addMarker, which picks the
 * layout by direction, fills the text, renders it, stores the bitmap size and computes the anchor
 * from it. As an ICommonSquare the marker reports a screen-space box (getX, getY, width, height)
 * and a direction; callers set a new direction with handler and then call apply, which rebuilds
 * the marker only when the direction changed. setAddressNameVisible re-renders the kept view in
 * place, and clicks reach the listener unless the camera already targets this point.
 */
package com.didi.sdk.map.common.base.recommend.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.recommend.util.CommonRecommendMarkerTextRules;
import com.didi.sdk.map.common.base.util.CommonPoiSelectApollo;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;

public class CommonRecommendPoiMarker implements ICommonSquare, Map.OnMarkerClickListener
{

    protected Context context;

    protected Map map;

    /**
     * Map marker for this point; null until addMarker succeeds and again after removeMarker, and
     * isShowMarker reports exactly this.
     */
    protected Marker markerWrapper;

    /**
     * Projected screen point of latlng, set by showMarker and refreshed by updateScreenLocation;
     * getX and getY return 0 while it is null.
     */
    protected PointF screenLocation;

    /**
     * 0 places the label left of the point (left layout, mirrored anchor, getX shifted by width);
     * any other value uses the right layout. Starts at 1.
     */
    protected int direction;

    /**
     * Direction the current marker was built with; apply compares it with direction to decide
     * whether a rebuild is needed.
     */
    protected int prevDirection;

    /**
     * Pixel size of the last rendered bitmap; stays 0 until a render succeeds.
     */
    protected float width;

    protected float height;

    protected boolean clickEnable;

    /**
     * Margins in dp; multiplied by density and divided by the bitmap size, they become the anchor
     * fractions.
     */
    protected final float BASE_MARGIN_LEFT;

    protected final float BASE_MARGIN_TOP;

    /**
     * Horizontal anchor fraction last applied to the marker.
     */
    protected float marginPercent;

    protected RpcPoi address;

    protected String addressName;

    protected LatLng latlng;

    private String poiConfirmMode;

    /**
     * Read by addMarker to decide between showing and removing the sensing circles; this class
     * only sets it to false.
     */
    protected boolean showCircles;

    protected float density;

    protected boolean isRecommendMarker;

    private OnRDMarkClickListener rdMarkClickListener;

    protected CommonPoiSensingCircles mCircles;

    /**
     * Inflated marker view kept so setAddressNameVisible can change and re-render it without
     * inflating again.
     */
    private View mCurrentView;

    /**
     * Read by addMarker when building a new view, so a value set before the marker exists still
     * applies.
     */
    private boolean nameVisible = true;

    /**
     * Only stored and returned by this class.
     */
    protected boolean mInCenter;

    public CommonRecommendPoiMarker(Context context, Map map, String poiConfirmMode)
    {
        BASE_MARGIN_LEFT = 9F;
        BASE_MARGIN_TOP = 10F;
        screenLocation = null;
        width = 0;
        height = 0;
        clickEnable = true;
        marginPercent = 0;
        showCircles = false;
        this.context = context;
        this.map = map;
        this.poiConfirmMode = poiConfirmMode;
        this.isRecommendMarker = true;
        this.direction = 1;
        this.prevDirection = 1;

        // Density turns the dp margins into pixels for the anchor calculation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;

    }

    public void showMarker(double lat, double lng)
    {
        latlng = new LatLng(lat, lng);
        if (map == null)
        {
            // Without a map there is no projection, so the screen point falls back to the origin.
            screenLocation = new PointF();
        }
        else
        {
            screenLocation = map.getProjection().toScreenLocation(latlng);
        }
        // An existing marker is only moved, not rebuilt, so its text and layout stay as first
        // rendered.
        if (markerWrapper == null)
        {
            addMarker();
        }
        else
        {
            markerWrapper.setPosition(latlng);
        }
        // Recording the direction here means a later apply rebuilds only if handler changes the
        // direction after this call.
        prevDirection = direction;
    }

    public void updateScreenLocation() {
        // Re-projects the stored point after the camera changes so getX and getY follow it; does
        // nothing before showMarker.
        if (latlng != null) {
            screenLocation = map.getProjection().toScreenLocation(latlng);
        }
    }

    public void showCircles(LatLng mLatlng) {
        if (mLatlng == null) {
            return;
        }
        // Replacing any earlier circles keeps at most one tracked set in mCircles.
        removeCircles();
        mCircles = new CommonPoiSensingCircles(context, map);
        mCircles.show(mLatlng);

    }

    public void showTransientCircles()
    {
        if (latlng == null)
        {
            return;
        }
        // These transient circles are not stored in mCircles, so removeCircles does not touch
        // them.
        CommonPoiSensingCircles c = new CommonPoiSensingCircles(context, map, R.color.destination_sensing_circle, CommonPoiSensingCircles.TIME_TRANSIEN_PERIOD, 48);
        c.showTransientCircles(latlng);
    }

    public void removeCircles()
    {
        if (mCircles != null && mCircles.isShow()) {
            mCircles.hide();
        }
        // The reference is cleared even when the circles were not showing, so showCircles always
        // starts fresh.
        mCircles = null;
    }

    public interface OnRDMarkClickListener
    {
        void onClick(CommonRecommendPoiMarker rd);
    }

    public void setRdMarkClickListener(OnRDMarkClickListener listener)
    {
        this.rdMarkClickListener = listener;
    }

    @Override
    public int getDirection()
    {
        return direction;
    }

    public Marker getMarkerWrapper()
    {
        return markerWrapper;
    }

    public void removeMarker()
    {
        if (markerWrapper != null)
        {
            if (map != null)
            {
                map.remove(markerWrapper);
            }
            // mCurrentView is kept, so setAddressNameVisible can still update the view but returns
            // early because the marker is null.
            markerWrapper = null;
        }
        removeCircles();
    }

    public void setAddressName(String addressName)
    {
        this.addressName = addressName;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public void setAddressNameVisible(boolean visible)
    {
        this.nameVisible = visible;
        // Without a marker and view only the flag is saved; the next addMarker uses it.
        if (markerWrapper != null && mCurrentView != null) {

            LinearLayout rl = (LinearLayout) mCurrentView.findViewById(R.id.recommend_layout);
            TextView tv = (TextView) mCurrentView.findViewById(R.id.recommend_poi_label);
            TextView tvCentered = (TextView) mCurrentView.findViewById(R.id.recommend_departure_tag_centered);
            ContentAndColor markerPdt = null;
            boolean matchPdt;
            // In the "order_after_start_poi_confirm" mode the tag comes from
            // startTagRecommendInfo, otherwise from tagRecommendInfo; a tag counts only when its
            // content is non-empty.
            if (TextUtils.equals("order_after_start_poi_confirm", poiConfirmMode)) {
                matchPdt = address != null && address.extend_info != null
                        && address.extend_info.startTagRecommendInfo != null
                        && !TextUtils.isEmpty(address.extend_info.startTagRecommendInfo.content);
                if (matchPdt) {
                    markerPdt = address.extend_info.startTagRecommendInfo;
                }
            } else {
                matchPdt = address != null && address.extend_info != null
                        && address.extend_info.tagRecommendInfo != null
                        && !TextUtils.isEmpty(address.extend_info.tagRecommendInfo.content);
                if (matchPdt) {
                    markerPdt = address.extend_info.tagRecommendInfo;
                }
            }
            if (matchPdt) {

                tv.setText(markerPdt.content);
                tvCentered.setText(markerPdt.content);
                if (nameVisible) {
                    tv.setVisibility(View.VISIBLE);
                    tvCentered.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.GONE);
                    tvCentered.setVisibility(View.VISIBLE);
                }

                // Each colour is applied only when matchColor accepts the string; mutate lets the
                // background change without sharing state with other drawables from the same
                // resource.
                if (CommonPoiSelectUtil.matchColor(markerPdt.contentColor)) {
                    tv.setTextColor(Color.parseColor(markerPdt.contentColor));
                    tvCentered.setTextColor(Color.parseColor(markerPdt.contentColor));
                }
                if (CommonPoiSelectUtil.matchColor(markerPdt.backgroundColor)) {
                    ((GradientDrawable)tv.getBackground().mutate()).setColor(Color.parseColor(markerPdt.backgroundColor));
                    ((GradientDrawable)tvCentered.getBackground().mutate()).setColor(Color.parseColor(markerPdt.backgroundColor));
                }
                if (CommonPoiSelectUtil.matchColor(markerPdt.borderColor)) {
                    ((GradientDrawable)tv.getBackground().mutate()).setStroke(1, Color.parseColor(markerPdt.borderColor));
                    ((GradientDrawable)tvCentered.getBackground().mutate()).setStroke(1, Color.parseColor(markerPdt.borderColor));
                }
            } else {
                tv.setVisibility(View.GONE);
                tvCentered.setVisibility(View.GONE);
            }

            // When the layout has no recommend_layout, nothing is re-rendered and the marker keeps
            // its old icon.
            if (rl != null) {
                // This second pass decides the final tag visibility and overrides the choice made
                // above. With the name hidden, a matching tag shows centered, so the centered-tag
                // check below anchors the marker at its middle.
                rl.setVisibility(visible ? View.VISIBLE : View.GONE);

                if (nameVisible && matchPdt) {
                    tvCentered.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                    tvCentered.setVisibility(matchPdt ? View.VISIBLE : View.GONE);
                }
                Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(mCurrentView);
                // A failed render leaves the old icon, size and anchor in place.
                if (bitmap == null) {
                    return;
                }

                width = bitmap.getWidth();
                height = bitmap.getHeight();

                // Example: density 3 and a 300 x 150 px bitmap give 9*3/300 = 0.09 across and
                // 10*3/150 = 0.2 down; with direction 0 the horizontal fraction becomes 0.91.
                marginPercent = BASE_MARGIN_LEFT * density / width;
                float topMarginPercent = BASE_MARGIN_TOP * density / height;

                if (direction == 0) {
                    marginPercent = 1 - marginPercent;
                }
                markerWrapper.setAnchor(marginPercent, topMarginPercent);

                // A visible centered tag moves the horizontal anchor to the middle of the bitmap,
                // replacing the margin-based value.
                if (mCurrentView.findViewById(R.id.recommend_departure_tag_centered).getVisibility() == View.VISIBLE) {
                    marginPercent = 0.5f;
                    markerWrapper.setAnchor(marginPercent, topMarginPercent);
                }
                markerWrapper.setIcon(rl.getContext(), BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }
    }

    /**
     * Builds the marker from the current direction, addressName, address and nameVisible, so these
     * must be set before showMarker; later changes to the name or address are not redrawn.
     */
    protected void addMarker()
    {
        boolean isLeft = direction == 0;
        LayoutInflater mInflater = LayoutInflater.from(context);
        int layoutId = isLeft
                       ? R.layout.common_poi_select_v_recommend_left
                       : R.layout.common_poi_select_v_recommend_right;
        View markerPage = mInflater.inflate(layoutId, null);
        mCurrentView = markerPage;

        LinearLayout rl = (LinearLayout) markerPage.findViewById(R.id.recommend_layout);
        ImageView iconImage = (ImageView) markerPage.findViewById(R.id.recommend_poi_image);
        TextView nameText = (TextView) markerPage.findViewById(R.id.recommend_poi_name);
        TextView tv = (TextView) markerPage.findViewById(R.id.recommend_poi_label);

        iconImage.setImageResource(SkinProvider.getRecommendPoiIcon(poiConfirmMode));
        nameText.setTextColor(SkinProvider.getRecommendPoiNameColor(poiConfirmMode));

        // With the fold strategy off and a language other than en-US, rule returns the text and
        // writes the line count into lineNum[0]; more than one line is left-aligned, a single line
        // centered.
        if (!CommonPoiSelectApollo.roamRecommendTitleFoldStrategy()
                && !LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            int[] lineNum = {0};
            nameText.setText(CommonRecommendMarkerTextRules.rule(addressName, lineNum));
            if (lineNum[0] > 1) {
                nameText.setGravity(Gravity.LEFT);
            } else {
                nameText.setGravity(Gravity.CENTER);
            }
        } else {
            // Otherwise the text is split by breakLine: null clears the name, one part gets a
            // fixed 94 dp width, and with two parts the width is left alone only when the second
            // element equals "y".
            String[] addressNames = CommonRecommendMarkerTextRules.breakLine(addressName);
            if (addressNames == null) {
                nameText.setText("");
            } else {
                if (addressNames.length == 1) {
                    nameText.setWidth(CommonPoiSelectUtil.dip2px(nameText.getContext(), 94));
                    nameText.setText(addressNames[0]);
                    nameText.setGravity(Gravity.LEFT);
                } else {
                    if (addressNames[1].equals("y")) {
                        nameText.setText(addressNames[0]);
                    } else {
                        nameText.setWidth(CommonPoiSelectUtil.dip2px(nameText.getContext(), 94));
                        nameText.setText(addressNames[0]);
                    }
                    nameText.setGravity(Gravity.LEFT);
                }
            }
        }

        // set marker address visible
        if (nameVisible) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
        // The tag fill below is the same as in setAddressNameVisible, so a change to one should be
        // made in both.
        TextView tvCentered = (TextView) markerPage.findViewById(R.id.recommend_departure_tag_centered);
        ContentAndColor markerPdt = null;
        boolean matchPdt;

        if (TextUtils.equals("order_after_start_poi_confirm", poiConfirmMode)) {
            matchPdt = address != null && address.extend_info != null
                    && address.extend_info.startTagRecommendInfo != null && !TextUtils.isEmpty(address.extend_info.startTagRecommendInfo.content);
            if (matchPdt) {
                markerPdt = address.extend_info.startTagRecommendInfo;
            }
        } else {
            matchPdt = address != null && address.extend_info != null
                    && address.extend_info.tagRecommendInfo != null && !TextUtils.isEmpty(address.extend_info.tagRecommendInfo.content);
            if (matchPdt) {
                markerPdt = address.extend_info.tagRecommendInfo;
            }
        }
        if (matchPdt) {
            tv.setText(markerPdt.content);
            tvCentered.setText(markerPdt.content);
            if (nameVisible) {
                tv.setVisibility(View.VISIBLE);
                tvCentered.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.GONE);
                tvCentered.setVisibility(View.VISIBLE);
            }

            if (CommonPoiSelectUtil.matchColor(markerPdt.contentColor)) {
                tv.setTextColor(Color.parseColor(markerPdt.contentColor));
                tvCentered.setTextColor(Color.parseColor(markerPdt.contentColor));
            }
            if (CommonPoiSelectUtil.matchColor(markerPdt.backgroundColor)) {
                ((GradientDrawable)tv.getBackground().mutate()).setColor(Color.parseColor(markerPdt.backgroundColor));
                ((GradientDrawable)tvCentered.getBackground().mutate()).setColor(Color.parseColor(markerPdt.backgroundColor));
            }
            if (CommonPoiSelectUtil.matchColor(markerPdt.borderColor)) {
                ((GradientDrawable)tv.getBackground().mutate()).setStroke(1, Color.parseColor(markerPdt.borderColor));
                ((GradientDrawable)tvCentered.getBackground().mutate()).setStroke(1, Color.parseColor(markerPdt.borderColor));
            }
        } else {
            tv.setVisibility(View.GONE);
            tvCentered.setVisibility(View.GONE);
        }

        Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(markerPage);
        // With no bitmap no marker is added, markerWrapper stays null and the next showMarker
        // calls addMarker again.
        if (bitmap == null) {
            return;
        }

        width = bitmap.getWidth();

        height = bitmap.getHeight();

        MarkerOptions options = new MarkerOptions();
        // The marker is created hidden; setVisible(true) is needed to show it.
        options.visible(false);
        options.position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        options.zIndex(ZIndexUtil.getZIndex(6));
        // Same anchor calculation as in setAddressNameVisible, using the freshly rendered size.
        marginPercent = BASE_MARGIN_LEFT * density / width;
        float topMarginPercent = BASE_MARGIN_TOP * density / height;

        if (direction == 0) {
            marginPercent = 1 - marginPercent;
        }
        options.anchor(marginPercent, topMarginPercent);
        if (markerPage.findViewById(R.id.recommend_departure_tag_centered).getVisibility() == View.VISIBLE) {
            marginPercent = 0.5f;
            options.anchor(marginPercent, topMarginPercent);
        }

        if (map != null) {
            // Markers are added under the "recommend_marker_tag" tag; without a map no marker
            // exists, and isShowMarker stays false.
            markerWrapper = map.addMarker("recommend_marker_tag", options);
            if (markerWrapper != null) {
                markerWrapper.setOnMarkerClickListener(this);
                markerWrapper.hideInfoWindow();
            }
        }
        // Runs after the marker is added, so apply's rebuild also restores or clears the circles
        // according to showCircles.
        if (showCircles) {
            showCircles(latlng);
        } else {
            removeCircles();
        }
    }

    public boolean isShowMarker()
    {
        return (markerWrapper != null);
    }

    /**
     * Always returns true, consuming the click; the listener is skipped when the camera target
     * equals this point exactly, compared with Double.compare on both coordinates.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        if (map == null)
        {
            return true;
        }
        CameraPosition cp = map.getCameraPosition();
        if (cp == null)
        {
            return true;
        }
        LatLng mapaddr = cp.target;

        if (mapaddr == null)
        {
            return true;
        }
        if (Double.compare(mapaddr.latitude, latlng.latitude) == 0
            && Double.compare(mapaddr.longitude, latlng.longitude) == 0)
        {
            return true;
        }

        if (rdMarkClickListener != null)
        {
            rdMarkClickListener.onClick(this);
        }
        return true;
    }

    /**
     * Left edge of the marker's box: for direction 0 the label extends left of the point, so x 500
     * with width 300 gives 200; otherwise the point itself.
     */
    @Override
    public double getX()
    {
        if (screenLocation == null)
        {
            return 0;
        }
        if (direction == 0)
        {
            return screenLocation.x - width;
        }
        else
        {
            return screenLocation.x;
        }
    }

    /**
     * Screen y plus half the bitmap height; y 800 with height 150 gives 875.
     */
    @Override
    public double getY()
    {
        if (screenLocation == null)
        {
            return 0;
        }
        return (screenLocation.y + height / 2);
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight()
    {
        return height;
    }

    public double getLongitude()
    {
        // Returns 0 before showMarker has set a position; getLatitude does the same.
        if (latlng == null)
        {
            return 0;
        }
        return latlng.longitude;
    }

    public double getLatitude()
    {
        if (latlng == null)
        {
            return 0;
        }
        return latlng.latitude;
    }

    /**
     * Only stores the direction; apply must be called to rebuild the marker.
     */
    @Override
    public void handler(int direction)
    {
        this.direction = direction;
    }

    @Override
    public void apply()
    {
        if (prevDirection == direction)
        {
            return;
        }
        // Rebuilding removes the old marker and its circles, then addMarker inflates the layout
        // for the new direction.
        removeMarker();
        addMarker();
        prevDirection = direction;
    }

    /**
     * Orders recommend markers by getX; equal X returns -1 from either side, and null or other
     * square types compare as 0.
     */
    @Override
    public int compareTo(ICommonSquare other)
    {
        if (this == other)
        {
            return 0;
        }
        if (other == null)
        {
            return 0;
        }
        if (other instanceof CommonRecommendPoiMarker)
        {
            if (getX() > other.getX())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        return 0;
    }

    public boolean isInCenter() {
        return mInCenter;
    }

    public void setInCenter(boolean inCenter) {
        mInCenter = inCenter;
    }

    /**
     * Does nothing before the marker exists.
     */
    public void setVisible(boolean visible) {
        if (markerWrapper != null) {
            markerWrapper.setVisible(visible);
        }
    }

    /**
     * Null when there is no marker.
     */
    public Rect getMarkerScreenRect() {
        return markerWrapper != null ? markerWrapper.getScreenRect() : null;
    }

}
