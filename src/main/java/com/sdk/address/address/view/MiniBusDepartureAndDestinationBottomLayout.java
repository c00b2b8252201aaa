/*
 * A vertical pickup/drop-off switch with a description card under it. Clicking either tab TextView
 * records the choice in selectedTab, points lineView at that tab and swaps the switch background
 * drawable, then notifies that tab's own listener if one is set. The card has three containers:
 * real content, skeleton loading and failure. setLoading and setFail each leave exactly one of
 * them visible, and passing false to either one falls back to the real-content container.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.address.widget.SkeletonLoadingView;

/**
 * 上下车点切换控件
 */
public class MiniBusDepartureAndDestinationBottomLayout extends LinearLayout {

    private TextView pickupTextView,dropOffTextView;
    private LineView lineView;
    private LinearLayout SwitchBg,realParent,loadingParent,failParent;
    private SkeletonLoadingView skLoadingView1,skLoadingView2,skLoadingView3;
    private TextView poiDes, bottomDesc;

    private OnPickupClickListener pickupListener;
    private OnDropOffClickListener dropOffListener;
    /**
     * 0 means pickup and 1 means drop-off. Only the two click handlers write it, and each reads it
     * back to build the flag it passes to its listener.
     */
    private int selectedTab = 0; // 默认选中第一个 Tab

    public interface FragmentListener {

    }

    public interface OnPickupClickListener {
        void onPickupClick(boolean isSelected);
    }

    public interface OnDropOffClickListener {
        void onDropOffClick(boolean isSelected);
    }

    public void setFragmentListener(MiniBusDepartureAndDestinationBottomLayout.FragmentListener listener) {
    }

    public void setOnPickupClickListener(MiniBusDepartureAndDestinationBottomLayout.OnPickupClickListener listener) {
        this.pickupListener = listener;
    }

    public void setOnDropOffClickListener(MiniBusDepartureAndDestinationBottomLayout.OnDropOffClickListener listener) {
        this.dropOffListener = listener;
    }

    /**
     * This is the only constructor, so the view is meant to be created from XML attributes rather
     * than from code alone.
     */
    public MiniBusDepartureAndDestinationBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // attachToRoot is true, so the inflated children hang directly under this LinearLayout.
        // That is what lets the findViewById calls below resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.minibus_show_departure_and_destination_bottom_view, this, true);

        pickupTextView = findViewById(R.id.pickupTextView);
        dropOffTextView = findViewById(R.id.dropoffTextView);
        lineView = findViewById(R.id.lineView);
        // The line starts out placed against the pickup tab, which matches the default selectedTab
        // of 0.
        lineView.updateLinePosition(pickupTextView);
        poiDes = findViewById(R.id.bottom_layout_poi_des);
        bottomDesc = findViewById(R.id.bottom_desc_tv);
        SwitchBg = findViewById(R.id.minibus_switch_pickup_dropoff_bg);
        realParent = findViewById(R.id.minibus_show_start_end_true_container);
        loadingParent = findViewById(R.id.minibus_show_start_end_loading_container);
        failParent = findViewById(R.id.minibus_show_start_end_fail_container);
        skLoadingView1 = findViewById(R.id.minibus_show_start_end_loading_view1);
        skLoadingView2 = findViewById(R.id.minibus_show_start_end_loading_view2);
        skLoadingView3 = findViewById(R.id.minibus_show_start_end_loading_view3);

        pickupTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0; // 更新选中状态
                lineView.updateLinePosition(pickupTextView); // 更新线条位置
                SwitchBg.setBackgroundResource(R.drawable.minibus_pickup_dropoff_bg); // 更新背景
                if (pickupListener != null) {
                    // The flag is true on every pickup click, because selectedTab was set to 0 a
                    // few lines above.
                    pickupListener.onPickupClick(selectedTab == 0); // 通知点击事件，true 表示 pickup 被点击
                }
            }
        });

        dropOffTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1; // 更新选中状态
                lineView.updateLinePosition(dropOffTextView); // 更新线条位置
                SwitchBg.setBackgroundResource(R.drawable.minibus_droppoff_pickup_bg); // 更新背景
                if (dropOffListener != null) {
                    // As with pickup, this flag is always true, since selectedTab was just set to
                    // 1.
                    dropOffListener.onDropOffClick(selectedTab == 1); // 通知点击事件
                }
            }
        });
    }

    /**
     * 设置底下说明卡片的加载态 / 成功展示态
     */
    public void setLoading(Boolean isLoading) {
        // In the loading branch the skeleton animations start after the loading container is made
        // visible. In the other branch they are stopped before that container is hidden.
        if(isLoading) {
            realParent.setVisibility(GONE);
            loadingParent.setVisibility(VISIBLE);
            failParent.setVisibility(GONE);
            // 启动骨架加载动画
            skLoadingView1.startAnim();
            skLoadingView2.startAnim();
            skLoadingView3.startAnim();
        }else {
            skLoadingView1.stopAnim();
            skLoadingView2.stopAnim();
            skLoadingView3.stopAnim();
            loadingParent.setVisibility(GONE);
            realParent.setVisibility(VISIBLE);
            failParent.setVisibility(GONE);
        }
    }

    /**
     * Only visibility changes here. The skeleton animations are started and stopped solely by
     * setLoading.
     */
    public void setFail(Boolean isFail){
        if(isFail) {
            realParent.setVisibility(GONE);
            loadingParent.setVisibility(GONE);
            failParent.setVisibility(VISIBLE);
        }else {
            realParent.setVisibility(VISIBLE);
            loadingParent.setVisibility(GONE);
            failParent.setVisibility(GONE);
        }
    }


}
