/*
 * Shows the current road name in a label centered along the bottom of the map view, and can
 * temporarily replace it with a VDR toast that adds an animated icon. The visibility asked for
 * through setRoadNameVisible is remembered in visible. While toastShowing is true, road-name
 * changes only update roadName, so hiding the toast restores the latest name and the requested
 * visibility. Placement is recomputed from the stored insets whenever the text or the toast
 * changes. Day and night themes swap the text color, the nine-patch background and the icon
 * animation.
 */
package com.didi.hawiinav.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hawaii.utils.BitmapUtil;
import com.didi.map.hawiinavsdk.R;
import com.didi.map.outer.map.DidiMap;
import com.didi.navi.core.model.VdrToast;

public class RoadNameView {
    private DidiMap map;
    private TextView nameText;
    private ImageView vdrIcon;
    private LinearLayout container;
    /**
     * Visibility last requested by setRoadNameVisible, already forced to false for unnamed roads;
     * it is applied again when a toast hides.
     */
    private boolean visible;
    private String roadName;
    private boolean toastShowing = false;
    private final Context context;
    private int marginBottom = 0;
    private int left = 0;
    private int right = 0;
    private AnimationDrawable vdrAnimation;

    public RoadNameView(Context context, DidiMap map) {
        this.context = context;
        this.map = map;
        initialize();
    }

    /**
     * Places the icon and the text side by side in a wrap-content row attached to the map view at
     * bottom center; the icon stays hidden until a toast shows.
     */
    private void initialize() {
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        nameText.setGravity(Gravity.CENTER);
        nameText.setSingleLine();
        nameText.setText("");
        nameText.setPadding(12, 0, 12, 2);
        nameText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(layoutParams);
        vdrIcon = new ImageView(context);
        container.addView(vdrIcon, layoutParams);
        container.addView(nameText, layoutParams);
        vdrIcon.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams1 =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER;
        map.getMapView().addView(container, layoutParams1);
        updateVdrIcon(vdrIcon, false);
        updateTheme(false);
    }

    private void updateTheme(boolean isNight) {
        int color = 0xff282e37;
        if (isNight) {
            color = 0xffe9edf5;
        }
        nameText.setTextColor(color);

        // Asset loading failures are caught and printed, and such a failure also skips the icon
        // update for that theme.
        try {
            String imagePath = "map/cur_route_name_night.9.png";
            if (!isNight) {
                imagePath = "map/cur_route_name.9.png";
            }
            Bitmap bitmap = BitmapUtil.getBitmapFromAsset(context, imagePath);
            NinePatchDrawable ninePatchDrawable = BitmapUtil.getNinePathDrawableFromBitmap(context, bitmap);
            container.setBackgroundDrawable(ninePatchDrawable);
            updateVdrIcon(vdrIcon, isNight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
        // An unnamed road (empty or one of two fixed names) hides the label, but this method never
        // shows it; showing is left to setRoadNameVisible or showVdrToast.
        if (isUnnamedRoad(roadName) && !toastShowing) {
            container.setVisibility(View.GONE);
        }
        if (!toastShowing) {
            nameText.setText(roadName);
        }
        updateLayoutPosition(left, right, marginBottom);
    }

    private boolean isUnnamedRoad(String name) {
        return TextUtils.isEmpty(name) || "无名路".equals(name) || "匝道".equals(name);
    }

    public void setNightMode(boolean isNightMode) {
        updateTheme(isNightMode);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // The bottom inset is stored as the requested value minus 6.
        this.marginBottom = bottom - 6;
        this.left = left;
        this.right = right;
        updateLayoutPosition(left, right, this.marginBottom);
    }

    private void updateLayoutPosition(int left, int right, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (layoutParams != null) {
            int mapWidth = 0;
            if (map != null) {
                mapWidth = map.getMapView().getWidth();
            } else {
                mapWidth = context.getResources().getDisplayMetrics().widthPixels;
            }
            container.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int width = container.getMeasuredWidth();
            // Gravity is switched to LEFT so that leftMargin positions the label, centered in the
            // span between the left and right insets. Example: map width 1080, left 100, right 200
            // and a label 300 wide give (1080 - 100 - 200) / 2 + 100 - 150 = 340, so the label
            // spans 340 to 640 around the span's midpoint of 490.
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layoutParams.leftMargin = (mapWidth - left - right) / 2 + left - width / 2;
            layoutParams.bottomMargin = bottom;
            container.setLayoutParams(layoutParams);
        }
    }

    private void updateVdrIcon(ImageView view, boolean isNight) {
        if (vdrAnimation != null) {
            vdrAnimation.stop();
        }
        int resId = 0;
        if (isNight) {
            resId = R.drawable.vdr_night_icon_animate;
        } else {
            resId = R.drawable.vdr_day_icon_animate;
        }
        view.setImageResource(resId);
        // The resource is an animation list, so the drawable is cast to AnimationDrawable; it runs
        // only while a toast shows.
        vdrAnimation = (AnimationDrawable) view.getDrawable();
        if (toastShowing) {
            vdrAnimation.start();
        } else {
            vdrAnimation.stop();
        }
    }

    public void setRoadNameVisible(boolean visible) {
        // Checks the text currently displayed, which during a toast is the toast content and not
        // roadName.
        boolean isUnnamedRoad = isUnnamedRoad(nameText.getText().toString());
        boolean isVisible = isUnnamedRoad ? false : visible;
        this.visible = isVisible;
        // During a toast only the requested visibility is recorded; it is applied when the toast
        // hides.
        if (toastShowing) {
            return;
        }
        int v = isVisible ? View.VISIBLE : View.GONE;
        if (container.getVisibility() != v) {
            container.setVisibility(v);
        }
    }

    public float getContentHeight() {
        container.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return container.getMeasuredHeight();
    }

    public void showVdrToast(VdrToast toast) {
        boolean isVisible = visible;
        if (toast.show) {
            // Showing a toast makes the label visible regardless of the requested visibility.
            container.setVisibility(View.VISIBLE);
            vdrIcon.setVisibility(View.VISIBLE);
            nameText.setText(toast.content);
            toastShowing = true;
            if(vdrAnimation != null){
                vdrAnimation.start();
            }
        } else {
            // Hiding the toast restores the road name and the last requested visibility, and keeps
            // the label hidden for an unnamed road.
            isVisible = isUnnamedRoad(roadName) ? false : isVisible;
            container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            vdrIcon.setVisibility(View.GONE);
            nameText.setText(roadName);
            toastShowing = false;
            if(vdrAnimation != null){
                vdrAnimation.stop();
            }
        }
        updateLayoutPosition(left, right, marginBottom);
    }

    /**
     * No other method may be called after this, because container, nameText and map are null.
     */
    public void destroy() {
        map.getMapView().removeView(container);
        container = null;
        nameText = null;
        map = null;
    }
}
