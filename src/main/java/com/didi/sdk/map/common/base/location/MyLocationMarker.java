/*
 * Draws the user's position on a map as three overlays: an arrow marker, an avatar marker above
 * it, and an accuracy circle. The MarkerOptions and CircleOptions fields hold the wanted state.
 * updatePostion writes the position and current icons into them, adds any missing overlay, then
 * copies the options onto the live Marker and Circle objects. The circle radius goes through one
 * of two paths chosen by isInaccurateState: a toggle-gated default path or a locally clamped
 * 30..400 path; both animate from the last radius once one exists. Style switches swap drawable
 * ids and circle colors, and apply at once unless mLocationError is set.
 */
package com.didi.sdk.map.common.base.location;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.util.ApolloUtils;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * 包含小箭头，定位图标和定位圈
 */
public class MyLocationMarker {

    /**
     * Fallback drawables: the icon getters return these whenever the stored id equals -99.
     */
    public static final int DEFAULT_ARROW_RES_ID = R.drawable.location_arrow;
    public static final int DEFAULT_AVATAR_RES_ID = R.drawable.location_avator;

    /**
     * ARGB colors sharing one hue; the stroke alpha (0x33) is higher than the fill alpha (0x1A),
     * so the ring edge reads darker than its interior.
     */
    public static final int DEFAULT_CIRCLE_STROKE_COLOR = Color.parseColor("#332FACFF");
    public static final int DEFAULT_CIRCLE_FILL_COLOR = Color.parseColor("#1A2FACFF");

    public static final int INACCURATE_CIRCLE_STROKE_COLOR = Color.parseColor("#33FF7F41");
    public static final int INACCURATE_CIRCLE_FILL_COLOR = Color.parseColor("#14FF7F41");

    protected Context mContext;

    private Circle mCircle; // 定位圈
    private Marker mAvatarBase; // 定位图标
    private Marker mArrowBase; // 小箭头

    private CircleOptions mCircleOptions;
    private MarkerOptions mAvatarOptions; // 图标的参数
    private MarkerOptions mArrowOptions; // 箭头的参数

    private Map mMap;

    private long delayTime = 1500;

    private boolean mUsingDefaultAvatarIcon = true;// 是否使用系统定位图标，默认赋值为true
    private LatLng lastLatlng;//上一次位置更新时的中心点
    /**
     * Last clamped circle radius applied; 0 means none yet, which makes the next radius apply
     * directly instead of animating.
     */
    private int mPreAccuracy;//上一次改变圆圈floor
    /**
     * Only prepares options; nothing is added to the map until addSelf, updatePostion or a style
     * update runs.
     */
    public MyLocationMarker(Context context, Map map) {

        mContext = context;
        mMap = map;

        /** 初始化箭头参数  **/

        mArrowOptions = new MarkerOptions();
        // Field initializers have already run, so this decodes the default arrow drawable unless a
        // subclass overrides the getter.
        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(),
                getMapPointLocationRegularBg());
        mArrowOptions.icon(BitmapDescriptorFactory.fromBitmap(arrowBitmap));

        mArrowOptions.anchor(0.5f, 0.5f);
        mArrowOptions.title("location");
        // Arrow gets z-level 1 and the avatar 2, so the avatar is drawn on top of the arrow.
        mArrowOptions.zIndex(ZIndexUtil.getZIndex(1));

        /** 初始化图标参数 */
        mAvatarOptions = new MarkerOptions();
        Bitmap avatarBitmap = BitmapFactory.decodeResource(context.getResources(),
                getMapPointLocationRegularPic());
        mAvatarOptions.icon(BitmapDescriptorFactory.fromBitmap(avatarBitmap));
        mAvatarOptions.anchor(0.5f, 0.5f);
        mAvatarOptions.title("location");
        mAvatarOptions.zIndex(ZIndexUtil.getZIndex(2));

        /** 初始化圆圈参数 */
        mCircleOptions = new CircleOptions();
        mCircleOptions.fillColor(DEFAULT_CIRCLE_FILL_COLOR);
        mCircleOptions.strokeWidth(1);
        mCircleOptions.strokeColor(DEFAULT_CIRCLE_STROKE_COLOR);
        // Starting at radius 0 keeps a circle added before any accuracy update invisible until
        // setCircleProp sets a real radius.
        mCircleOptions.radius(0d);
    }

    /**
     * 将各种定位图标添加在地图上
     */
    public void addSelf() {
        if (mArrowOptions == null)
            return;
        // Once both markers exist this returns before setMyLocationMarkerVisibility, so repeat
        // calls change nothing.
        if (mArrowBase != null && mAvatarBase != null)
            return;
        if (mArrowBase == null)
            mArrowBase = mMap.addMarker("map_location_tag", mArrowOptions);

        if (mAvatarOptions == null)
            return;

        if (mAvatarBase == null)
            mAvatarBase = mMap.addMarker(mAvatarOptions);
        setMyLocationMarkerVisibility(mVisibility);
    }

    /**
     * 将各种定位图标从地图上移除
     */
    public void removeSelf() {
        if (mArrowBase != null) {
            mMap.remove(mArrowBase);
            mArrowBase = null;
        }
        if (mAvatarBase != null) {
            mMap.remove(mAvatarBase);
            mAvatarBase = null;
        }
        if (mCircle != null) {
            mMap.remove(mCircle);
            mCircle = null;
        }
    }

    /**
     * 修改小箭头，头像和圆圈的位置
     * @param latLng
     * @param radius
     */
    public void updatePostion(LatLng latLng, float radius) {
        if (latLng == null) {
            return;
        }
        lastLatlng = latLng;
        mLocationError = false;
        // 修改头像的位置
        mAvatarOptions.position(latLng);
        mAvatarOptions.icon(BitmapDescriptorFactory.fromResource(mContext, getMapPointLocationRegularPic()));
        // 修改小箭头的位置
        mArrowOptions.position(latLng);
        mArrowOptions.icon(BitmapDescriptorFactory.fromResource(mContext, getMapPointLocationRegularBg()));
        // 修改圆圈的位置
        mCircleOptions.center(latLng);
        // addSelf adds whichever marker is still missing and returns early once both exist.
        if (mAvatarBase == null) {
            addSelf();
        }
        if (mArrowBase == null) {
            addSelf();
        }
        // The circle is only created while mVisibility is true; otherwise the radius update below
        // finds no circle.
        if (mCircle == null) {
            if (mVisibility) {
                mCircle = mMap.addCircle(mCircleOptions);
            }
        }
        // Pushes the options written above onto the live overlays; the markers must already exist
        // for these to have effect.
        updateArrowMarker();
        updateAvatarMarker();
        updateCircleMarker(radius);
    }

    /**
     * 更新小箭头的角度
     * @param angle
     * @return
     */
    public boolean updateArrowRotateAngle(float angle) {

        // Returns false before the first position arrives or while the arrow is not on the map.
        // The angle is kept in the options, so later updateArrowMarker calls preserve it.
        if (mArrowOptions == null || mArrowOptions.getPosition() == null) {
            return false;
        }
        if (mArrowBase != null) {
            mArrowOptions.rotation(angle);
            mArrowBase.setRotation(mArrowOptions.getRotation());
            mArrowBase.setDodgeInfoWindowEnabled(mArrowOptions.getInfoWindowOptions().isDodgeEnabled());
            return true;
        }
        return false;
    }

    /**
     * 更新小箭头状态
     */
    private void updateArrowMarker() {
        if (mArrowBase != null && mArrowOptions != null) {
            mArrowBase.setIcon(mContext, mArrowOptions.getIcon());
            mArrowBase.setPosition(mArrowOptions.getPosition());
            mArrowBase.setRotation(mArrowOptions.getRotation());
            mArrowBase.setAnchor(mArrowOptions.getAnchorU(), mArrowOptions.getAnchorV());
            mArrowBase.setAlpha(mArrowOptions.getAlpha());
            mArrowBase.setDodgeInfoWindowEnabled(mArrowOptions.getInfoWindowOptions().isDodgeEnabled());
        }
    }

    /**
     * 更新图标状态
     */
    protected void updateAvatarMarker() {
        if (mAvatarBase == null) {
            return;
        }
        mAvatarBase.setIcon(mContext, mAvatarOptions.getIcon());
        mAvatarBase.setPosition(mAvatarOptions.getPosition());
        mAvatarBase.setAnchor(mAvatarOptions.getAnchorU(), mAvatarOptions.getAnchorV());
        mAvatarBase.setAlpha(mAvatarOptions.getAlpha());
    }

    /**
     * 更新定位圈的半径
     * 如果定位圈为null,则不更新
     * @param radius 定位圈的半径
     */
    protected void updateCircleMarker(float radius) {
        // isInaccurateState is set by updateInaccurateStyle and cleared by updateDefaultStyle.
        if (!isInaccurateState) {
            updateDefaultCircleMarker(radius);
        } else {
            updateExtendCircleMarker(radius);
        }

    }

    /**
     * Each gate that fails removes the circle. With the default params, radius 25.7 truncates to
     * 25 (below 30, removed), and 520 clamps to 400; if the last radius was 120, the circle grows
     * from 120 to 400 over 500 ms.
     */
    protected void updateDefaultCircleMarker(float radius) {
        // With no circle nothing happens, and mPreAccuracy keeps its old value.
        if (mCircle == null) {
            return;
        }

        if (!ApolloUtils.isLocationAccuracyCircleEnable()) {
            removeCircle();
            return;
        }

        IToggle circleToggle = Apollo.getToggle("android_user_location_accuracy_circle");
        if (!circleToggle.allow()) {
            removeCircle();
            return;
        }

        if (!"1".equals(circleToggle.getExperiment().getParam("is_show", "0"))) {
            removeCircle();
            return;
        }
        int radius_min = circleToggle.getExperiment().getParam("radius_min", 30);
        int radius_max = circleToggle.getExperiment().getParam("radius_max", 400);

        int newFloor = (int) radius;
        if (newFloor < radius_min || !mLocationCircleVisible) {
            removeCircle();
        } else {
            newFloor = newFloor > radius_max ? radius_max : newFloor;
            // mPreAccuracy keeps its value after removeCircle, so a circle shown again later
            // animates from that earlier radius.
            if (newFloor != mPreAccuracy && mPreAccuracy != 0) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(mPreAccuracy, newFloor);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        // Runs per frame; if the circle is removed mid-animation, setCircleProp
                        // finds it null and does nothing.
                        setCircleProp(value);
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            } else {
                setCircleProp(newFloor);
            }
            // Recorded at once, not at animation end, so an update arriving mid-animation starts
            // from this target rather than the current frame value.
            mPreAccuracy = newFloor;
        }
    }

    /**
     * Unlike the default path, there is no circle-null or toggle check here; the radius is clamped
     * to 30..400, for example 12 becomes 30, 250 stays 250 and 900 becomes 400. mPreAccuracy
     * updates even when there is no circle to draw.
     */
    protected void updateExtendCircleMarker(float radius) {
        if (!mLocationCircleVisible) {
            removeCircle();
        } else {
            int radiusFloor = (int) radius;
            int newFloor = 30;
            if (radiusFloor > 30) {
                newFloor = radiusFloor > 400 ? 400 : radiusFloor;
            }

            if (newFloor != mPreAccuracy && mPreAccuracy != 0) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(mPreAccuracy, newFloor);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        setCircleProp(value);
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            } else {
                setCircleProp(newFloor);
            }
            mPreAccuracy = newFloor;
        }
    }

    /**
     * Center and colors are re-applied with every radius, so color changes from
     * updateCircleOptions appear on the next radius set or animation frame.
     */
    private void setCircleProp(int radius) {
        if (mCircle != null && mCircleOptions != null) {
            mCircle.setRadius(radius);
            mCircle.setCenter(mCircleOptions.getCenter());
            mCircle.setFillColor(mCircleOptions.getFillColor());
            mCircle.setStrokeColor(mCircleOptions.getStrokeColor());
            mCircle.setStrokeWidth(mCircleOptions.getStrokeWidth());
        }
    }

    /**
     * Read by addSelf, updatePostion and addCircleIfNeed to decide whether the circle may be
     * created.
     */
    private boolean mVisibility = true;

    /**
     * Marker visibility is set only when both markers exist. The circle is created when visible
     * and not in error, and removed when hidden.
     */
    private void setMyLocationMarkerVisibility(boolean visibility) {
        if (mArrowBase != null && mAvatarBase != null) {
            mArrowBase.setVisible(visibility);
            mAvatarBase.setVisible(visibility);
        }
        if (visibility) {
            if (mCircle == null && !mLocationError) {
                //创建circle
                mCircle = mMap.addCircle(mCircleOptions);
            }
        } else {
            if (mCircle != null) {
                //删除旧circle
                mMap.remove(mCircle);
                mCircle = null;
            }
        }
    }

    private int mArrowResId = DEFAULT_ARROW_RES_ID;
    private int mAvatarResId = DEFAULT_AVATAR_RES_ID;

    protected int getMapPointLocationRegularBg() {
        if (mArrowResId == -99) {
            mArrowResId = DEFAULT_ARROW_RES_ID;
        }
        return mArrowResId;
    }

    protected int getMapPointLocationRegularPic() {
        if (mAvatarResId == -99) {
            mAvatarResId = DEFAULT_AVATAR_RES_ID;
        }
        return mAvatarResId;
    }

    private boolean isInaccurateState = false;

    /**
     * The flag is set first so this and later radius updates take the clamped path. In error state
     * only the ids and colors are stored for the next updatePostion; otherwise icons change at
     * once, the circle is ensured and redrawn at the last radius.
     */
    public void updateInaccurateStyle(){
        isInaccurateState = true;
        if (mLocationError) {
            mArrowResId = R.drawable.location_inaccurate_arrow;
            mAvatarResId = R.drawable.location_inaccurate_avatar;
            updateCircleOptions(1,INACCURATE_CIRCLE_STROKE_COLOR,INACCURATE_CIRCLE_FILL_COLOR);
        } else {
            updateArrow(R.drawable.location_inaccurate_arrow);
            updateAvatar(R.drawable.location_inaccurate_avatar);
            updateCircleOptions(1,INACCURATE_CIRCLE_STROKE_COLOR,INACCURATE_CIRCLE_FILL_COLOR);
            addCircleIfNeed(lastLatlng);
            // Before any radius (mPreAccuracy 0), this draws the circle at the minimum 30 without
            // animation.
            updateExtendCircleMarker(mPreAccuracy);
        }

    }

    /**
     * No circle is added here; with mPreAccuracy 0 and radius_min 30, the default path removes an
     * existing circle.
     */
    public void updateDefaultStyle(){
        isInaccurateState = false;
        if(mLocationError) {
            mArrowResId = R.drawable.location_arrow;
            mAvatarResId = R.drawable.location_avator;
            updateCircleOptions(1,DEFAULT_CIRCLE_STROKE_COLOR,DEFAULT_CIRCLE_FILL_COLOR);
        }else{
            updateArrow(R.drawable.location_arrow);
            updateAvatar(R.drawable.location_avator);
            updateCircleOptions(1,DEFAULT_CIRCLE_STROKE_COLOR,DEFAULT_CIRCLE_FILL_COLOR);
            updateDefaultCircleMarker(mPreAccuracy);
        }

    }

    /**
     * The id is stored even before any position, so the next updatePostion uses it; the map is
     * only touched once lastLatlng exists.
     */
    public void updateArrow(int resId){
        mArrowResId = resId;
        if (lastLatlng == null)return;
        if (mArrowOptions == null)mArrowOptions = new MarkerOptions();
        if (mArrowOptions.getPosition() == null) mArrowOptions.position(lastLatlng);
        mArrowOptions.icon(BitmapDescriptorFactory.fromResource(mContext, resId));
        if (mArrowBase == null) {
            mArrowBase = mMap.addMarker("map_location_tag", mArrowOptions);
        }
        updateArrowMarker();
    }

    public void updateAvatar(int resId){
        mAvatarResId = resId;
        if (lastLatlng == null)return;
        if (mAvatarOptions == null)mAvatarOptions = new MarkerOptions();
        if (mAvatarOptions.getPosition() == null) mAvatarOptions.position(lastLatlng);
        mAvatarOptions.icon(BitmapDescriptorFactory.fromResource(mMap.getContext(), resId));
        if (mAvatarBase == null) {
            mAvatarBase = mMap.addMarker(mAvatarOptions);
        }
        updateAvatarMarker();

    }

    /**
     * Only adds when there is no circle and a position has been seen; an existing center is not
     * overwritten.
     */
    private void addCircleIfNeed(LatLng latlng) {
        if (mCircle == null) {
            if (mCircleOptions != null && lastLatlng != null) {
                if (mCircleOptions.getCenter() == null) {
                    mCircleOptions.center(latlng);
                }
                if (mVisibility) {
                    mCircle = mMap.addCircle(mCircleOptions);
                }

            }

        }
    }

    /**
     * Only the options change; the live circle picks them up in setCircleProp.
     */
    private void updateCircleOptions(int strokeWidth,int strokeColor,int fillColor) {
        if (mCircleOptions != null) {
            mCircleOptions.strokeWidth(strokeWidth);
            mCircleOptions.strokeColor(strokeColor);
            mCircleOptions.fillColor(fillColor);
        }
    }

    /**
     * When true, style switches defer their visual changes and setMyLocationMarkerVisibility will
     * not create the circle; updatePostion clears it.
     */
    private boolean mLocationError = false;
    /**
     * When false, both radius paths remove the circle instead of sizing it.
     */
    private boolean mLocationCircleVisible = true;
    /**
     * Does nothing when no circle exists, so the radius gates can call it on every update.
     */
    private void removeCircle() {
        if (mCircle != null) {
            mMap.remove(mCircle);
            mCircle = null;
        }
    }
}
