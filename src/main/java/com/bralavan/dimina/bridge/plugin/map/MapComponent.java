/*
 * Mounts the page's map view as a custom component and keeps it in step with its host. Host
 * lifecycle events are forwarded to DMap, page show and hide events clear and restore a shared
 * map, and web view scrolling moves the map vertically. onMounted wires every listener and
 * onDestroyed removes them again, destroying the DMap only when the page does not use a single map
 * instance. With a single instance, the size, margins and translationY are saved whenever the map
 * is cleared or its properties change, and they are written back on restore.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMPageLifecycleListener;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.ui.custom.SameLayerRenderingUtil;
import com.didi.dimina.container.ui.statusbar.ImmersionBar;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

public class MapComponent extends CustomComponent implements LifecycleEventObserver, WebViewEngine.OnScrollChangedCallback {
    private final String TAG = " MapComponent";
    /**
     * MapView
     */
    private View mMapView;
    /**
     * 地图
     */
    private DMap mDMap;

    /**
     * 地图控制器
     */
    private IMapSubJSBridge mMapBridge;

    /**
     * 是否需要还原map
     */
    private boolean mNeedRestore;

    /**
     * Last lifecycle event handled by onStateChanged; it is used to recognise a return from
     * ON_STOP at ON_START.
     */
    private Lifecycle.Event mPrevent;
    /**
     * 记录最新的地图参数
     */
    private final FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(0, 0);
    /**
     * 地图translationY
     */
    private float translationY;
    /**
     * map position
     */
    private String position;

    /**
     * Page show and hide listener. Clearing and restoring are paired through mNeedRestore, so each
     * happens once per hide and show cycle.
     */
    private final DMPageLifecycleListener mDMPageLifecycleListener = new DMPageLifecycleListener.DefaultDMPageLifeCycleListener() {

        @Override
        public void onShow() {
            if (mDMPage == null || mDMPage.getHost() == null) {
                return;
            }

            // Restores only when the host is really visible and an earlier onHide has cleared the
            // map.
            if (!mDMPage.getHost().isHidden()) {
                if (mNeedRestore) {
                    mNeedRestore = false;
                    restoreMap();
                }
            }

            // For one specific host activity class, the map's own view is also made visible, but
            // only while it is attached to a window (non-null window token).
            if (isCustomerPage()) {
                if (mDMap != null && mDMap.getMap() != null && mDMap.getMap().getView() != null
                        && mDMap.getMap().getView().getWindowToken() != null) {
                    mDMap.getMap().getView().setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onHide() {
            if (mDMPage == null || mDMPage.getHost() == null) {
                return;
            }

            // Clears only once per hide; further onHide calls while hidden are ignored until
            // onShow resets the flag.
            if (mDMPage.getHost().isHidden()) {
                if (!mNeedRestore) {
                    mNeedRestore = true;
                    clearMap();
                }
            }

            if (isCustomerPage()) {
                if (mDMap != null && mDMap.getMap() != null && mDMap.getMap().getView() != null
                        && mDMap.getMap().getView().getWindowToken() != null) {
                    mDMap.getMap().getView().setVisibility(View.GONE);
                }
            }
        }

        // Compares the host activity's class name against a fixed name.
        private boolean isCustomerPage() {
            FragmentActivity activity = mDMPage.getHost().getActivity();
            return activity != null && "com.didi.sdk.app.MainActivity".equals(activity.getClass().getName());
        }

    };


    @Override
    public View onMounted(Context context, JSONObject properties) {
        // Gets or creates this page's bridge; MapJSBridgeModule.getMap uses the same lookup for
        // the current page, so both reach the same DMap.
        mMapBridge = MapSubJSBridgeV2.getJSBridgeOrCreate(mDMPage);
        mDMap = mMapBridge.getDMap();
        // Map的生命周期
        mMapView = mDMap.onCreate(context, mDMPage);
        // 传入宿主Lifecycle感知生命周期
        mDMPage.getHost().getLifecycle().addObserver(this);
        // 滑动监听
        if (mWebView != null) {
            mWebView.addScrollChangedCallback(this);
        }
        // 注册页面生命周期监听
        mDMPage.registerHiddenChangedListener(mDMPageLifecycleListener);
        return mMapView;
    }


    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        LogUtil.iRelease(TAG, "MapComponent   onStateChanged()  event -->" + event.name());
        // ON_CREATE is not forwarded, but every event, ON_CREATE included, still updates mPrevent
        // at the end.
        if (event != Lifecycle.Event.ON_CREATE) {
            if (event == Lifecycle.Event.ON_START) {
                if (mDMap != null) {
                    mDMap.onStart();
                    // Example: ON_PAUSE, then ON_STOP, then ON_START. Because mPrevent is ON_STOP,
                    // onStart is followed here by an onResume, before the ON_RESUME event itself
                    // arrives.
                    if (mPrevent == Lifecycle.Event.ON_STOP) {
                        // 从后台切回前台时补调 onResume
                        mDMap.onResume();
                    }
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (mDMap != null) {
                    mDMap.onResume();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (mDMap != null) {
                    mDMap.onPause();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (mDMap != null) {
                    mDMap.onStop();
                }
                // When the host is being removed, the shared map is cleared and its layout saved
                // already at stop.
                if (mDMPage != null && mDMPage.getHost() != null && mDMPage.getHost().isRemoving()) {
                    clearMap();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroyed();
            }
        }
        // Recorded after handling, so the ON_START branch above sees the event that came before
        // it.
        mPrevent = event;
    }


    @Override
    public void onPropertiesUpdate(JSONObject properties) {
        LogUtil.iRelease("onPropertiesUpdate", properties.toString());
        // position 属性控制地图跟随页面滑动
        if (mMapBridge != null) {
            // position is cached for onScroll; the value fixed stops the map from following the
            // scroll.
            if (properties.has("position")) {
                position = properties.optString("position");
            }
            // A null callback means property updates report no result to script.
            mMapBridge.setMapProperties(properties, null);
        }
        // 更新layout参数，用于还原
        saveLayoutParams();

    }

    /**
     * Extra offset for the component view, given only with a single map instance and a mounted
     * view. x is always 0 and y is the status bar height plus the visible title bar height, for
     * example 24 + 48 = 72.
     */
    @Override
    protected Point getComponentViewExtraMargin() {
        // 检查当前有没有使用单个地图实例
        if (!DMap.useSingleMapInstance(mDMPage)) {
            return null;
        }
        boolean mapBeAddToContainerList = mMapView != null;
        if (!mapBeAddToContainerList) {
            return null;
        }
        int y = 0;
        int titleHeight = 0;
        int statusHeight = 0;
        View bar = mDMPage.getWebTitleBar();
        // If the title bar is missing or not visible, both heights stay 0 and y is 0. The status
        // bar height is counted only alongside a visible title bar and an Activity context.
        if (bar != null && bar.getVisibility() == View.VISIBLE) {
            titleHeight = bar.getMeasuredHeight();
            if (mDMPage.getContext() instanceof Activity) {
                statusHeight = ImmersionBar.getStatusBarHeight((Activity) mDMPage.getContext());
            }
        }
        y = statusHeight + titleHeight;

        return new Point(0, y);
    }


    @Override
    public void onDestroyed() {
        // Tear-down mirrors onMounted: the lifecycle observer, scroll callback and page listener
        // are removed, and then the page's bridge is dropped.
        if (mDMPage != null && mDMPage.getHost() != null) {
            mDMPage.getHost().getLifecycle().removeObserver(this);
        }
        if (mWebView != null) {
            // 取消滑动监听
            mWebView.removeScrollChangedCallback(this);
        }
        if (mDMPage != null) {
            mDMPage.unregisterHiddenChangedListener(mDMPageLifecycleListener);
            // 移除地图JSBridge
            MapSubJSBridgeV2.removeJSBridge(mDMPage);
        }
        // With a single map instance the DMap is left undestroyed; otherwise it is destroyed here.
        boolean singleMapInstance = DMap.useSingleMapInstance(mDMPage);
        if (!singleMapInstance && mDMap != null) {
            //移除地图
            mDMap.onDestroy();
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // 如果WebView是同层渲染，不需要做处理
        if (mMapView != null && !SameLayerRenderingUtil.isSameLayerRenderingReady(mWebView) & !TextUtils.equals(position, "fixed")) {
            mMapView.setTranslationY(-t);
        }
    }

    /**
     * 清除地图标记（切换到后台/隐藏）
     */
    private void clearMap() {
        // Clearing and saving apply only to a single map instance; the saved layout lets
        // restoreMap put the view back.
        if (!DMap.useSingleMapInstance(mDMPage)) {
            return;
        }
        if (mMapBridge == null) {
            return;
        }
        mMapBridge.clearMap();
        saveLayoutParams();
    }

    /**
     * 保存layout和translate参数
     */
    private void saveLayoutParams() {
        if (!DMap.useSingleMapInstance(mDMPage)) {
            return;
        }
        if (mMapView == null) {
            return;
        }
        // translationY is saved even when the layout params are null.
        ViewGroup.LayoutParams layoutParams = mMapView.getLayoutParams();
        translationY = mMapView.getTranslationY();
        if (layoutParams == null) {
            return;
        }
        mLayoutParams.width = layoutParams.width;
        mLayoutParams.height = layoutParams.height;
        // Margins are copied only from margin-capable params; otherwise the earlier margins in
        // mLayoutParams stay as they were.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            mLayoutParams.leftMargin = marginLayoutParams.leftMargin;
            mLayoutParams.topMargin = marginLayoutParams.topMargin;
        }
    }

    /**
     * 还原地图 （恢复到前台/显示）
     */
    private void restoreMap() {
        if (!DMap.useSingleMapInstance(mDMPage)) {
            return;
        }
        if (mMapBridge == null) {
            return;
        }
        if (mDMap == null) {
            return;
        }

        // The map is started and resumed before the bridge restores its content.
        mDMap.onStart();
        mDMap.onResume();
        mMapBridge.restoreMap();
        // The saved size is applied only when both sides are positive. A saved MATCH_PARENT (-1)
        // or WRAP_CONTENT (-2) therefore skips the layout step.
        if (mLayoutParams.width > 0 && mLayoutParams.height > 0) {
            ViewGroup.LayoutParams layoutParams = mMapView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = mLayoutParams.width;
                layoutParams.height = mLayoutParams.height;
            }
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.leftMargin = mLayoutParams.leftMargin;
                marginLayoutParams.topMargin = mLayoutParams.topMargin;
            }
            mMapView.setLayoutParams(layoutParams);
        }
        // translationY is reapplied in every case, returning the map to the scroll offset it had
        // when saved.
        mMapView.setTranslationY(translationY);
    }
}
