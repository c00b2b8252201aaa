/*
 * Owns one map view and its map for a page. When the page's map service supplies both, they are
 * taken from it; otherwise a view is built locally and the map arrives asynchronously. onCreate
 * must run first. The lifecycle methods forward to the view only while it exists, and onDestroy
 * releases the map and view and detaches the view from its parent. Code that needs the map goes
 * through requireMap, which answers at once when the state is known and otherwise queues the
 * action until onMapReady delivers the map.
 */
package com.bralavan.dimina.bridge.plugin.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.UiSettings;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.secondparty.util.ApolloUtil;
import com.didi.dimina.container.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DMap {

    public static String TAG = "DMap";

    /**
     * Null before onCreate and after onDestroy, which is why every lifecycle forwarder checks it
     * first.
     */
    private MapView mMapView;

    /**
     * 地图
     */
    private Map mMap;

    /**
     * Actions waiting for a locally created map; requireMap fills the list and onMapReady runs the
     * actions in insertion order.
     */
    private final List<IDMCommonAction<Map>> actionList = new ArrayList<>();

    /**
     * Returns the view to place in the page. When the service supplies the map, both map and view
     * are reused from it and no asynchronous setup takes place.
     */
    public View onCreate(Context context, DMPage page) {
        if (hasCommonMap(page)) {
            mMapView = (MapView) page.getDMMina().getConfig().getAdapterConfig().getMapService().getMapView();
            mMap = (Map) page.getDMMina().getConfig().getAdapterConfig().getMapService().getMap();
        } else {
            obtainMapView(context);
        }
        return mMapView;
    }

    public Map getMap() {
        return mMap;
    }


    public void onStart() {
        if (mMapView != null) {
            mMapView.onStart();
            LogUtil.d("DMap", "onStart");
        }

    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
            LogUtil.d("DMap", "onResume");
        }

    }

    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
            LogUtil.d("DMap", "onPause");
        }

    }

    public void onStop() {
        if (mMapView != null) {
            mMapView.onStop();
            LogUtil.d("DMap", "onStop");
        }

    }

    /**
     * The map is torn down before the view, and the view is removed from any ViewGroup parent
     * before its own onDestroy, so no destroyed view is left in the hierarchy.
     */
    public void onDestroy() {
        if (mMap != null) {
            // map.clear() runs only when the ApolloUtil switch dimina_map_allow_call_clear returns
            // true; map.onDestroy runs either way.
            if (ApolloUtil.getApolloAllow("dimina_map_allow_call_clear")) {
                LogUtil.iRelease(TAG, "DMap, 调用地图 map.clear()");
                mMap.clear();
            }
            mMap.onDestroy();
            mMap = null;
        }
        if (mMapView != null) {
            ViewParent parent = mMapView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mMapView);
            }
            mMapView.onDestroy();
            mMapView = null;
            LogUtil.d("DMap", "onDestroy");
        }
    }

    /**
     * Three cases. If the map is ready, the action runs immediately. If there is no view (onCreate
     * not called yet, or already destroyed), the action receives null. If the view exists but the
     * map is not ready yet, the action is queued for onMapReady.
     */
    public void requireMap(IDMCommonAction<Map> action) {
        if (mMap != null) {
            LogUtil.d("DMap", "requireMap");
            action.callback(mMap);
            return;
        } else if (mMapView == null) {
            LogUtil.d("DMap", "requireMap mMapView==null");
            action.callback(null);
            return;
        }
        actionList.add(action);
    }

    private void obtainMapView(Context context) {
        // The view is backed by the application context rather than the context passed in.
        mMapView = new MapView(context.getApplicationContext());
        // A fixed starting camera position is set on the view before init and getMapAsync.
        CameraPosition position = new CameraPosition(new LatLng(40.067439, 116.274998), 9.7, 0, 0);
        position.setMediaOverlay(true);
        mMapView.setCameraPosition(position);
        mMapView.init(MapVendor.DIDI);
        mMapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                // The map is stored before the queued actions run, so any requireMap call from now
                // on answers immediately.
                mMap = map;
                UiSettings uiSettings = mMap.getUiSettings();
                // Tilt, zoom buttons and rotate gestures are switched off while zoom stays
                // enabled; this is skipped if the map has no UiSettings.
                if (uiSettings != null) {
                    uiSettings.setTiltEnabled(false);
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setRotateGesturesEnabled(false);
                    uiSettings.setZoomEnabled(true);
                }
                for (IDMCommonAction<Map> action : actionList) {
                    action.callback(mMap);
                }
            }
        });
    }

    /**
     * 判断是否集成了通用的地图容器
     * 判断条件：即判断可以从mina中获取到 mapView 和 map，就认为集成了容器
     */
    private static boolean hasCommonMap(DMPage dmPage) {
        // Any exception thrown along the service lookup chain yields false, so onCreate falls back
        // to building a local map.
        boolean ret = false;
        try {
            if (dmPage.getDMMina().getConfig().getAdapterConfig().getMapService().getMap() != null
                    && dmPage.getDMMina().getConfig().getAdapterConfig().getMapService().getMapView() != null) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 是否使用单个地图实例
     */
    public static boolean useSingleMapInstance(DMPage dmPage) {
        // Defaults to false when the lookup throws.
        boolean ret = false;
        try {
            ret = dmPage.getDMMina().getConfig().getAdapterConfig().getMapService().useSingleMapInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
