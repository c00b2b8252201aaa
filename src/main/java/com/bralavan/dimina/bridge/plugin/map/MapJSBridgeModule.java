/*
 * Exposes map methods to the script layer. Each JsInterface map method looks up the bridge of the
 * page the navigator currently shows and forwards its JSON parameters and callback to it. Most
 * calls go through UIHandlerUtil first: run on the UI thread, posted, or posted after a 200 ms
 * delay. When there is no navigator or current page, no bridge is found and the callback is never
 * invoked. openMapApp instead shows an action sheet, and onDestroy calls MapSubJSBridgeV2.release.
 */
package com.bralavan.dimina.bridge.plugin.map;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.page.IPageHost;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;
import com.bralavan.dimina.bridge.plugin.map.widget.DMMapActionSheet;

import org.json.JSONObject;

/**
 * 对js层开放的地图插件Module（前置地图方法）
 */
@DMServiceSubBridgeModule(level = 0)
public class MapJSBridgeModule extends BaseServiceModule {

    public static final String TAG = "MapJSBridgeModule";
    /**
     * The same DMMina passed to super; it supplies the activity for openMapApp.
     */
    private final DMMina dimina;
    /**
     * Milliseconds that includePoints and addArc wait before running.
     */
    private static final int DEFAULT_DELAY = 200;

    public MapJSBridgeModule(DMMina mDimina) {
        super(mDimina);
        this.dimina = mDimina;
    }

    /**
     * 坐标转换，转换为屏幕坐标
     */
    @JsInterface("toScreenLocation")
    public void toScreenLocation(JSONObject paras, CallbackFunction callback) {

        // The bridge is looked up inside the runnable, so it belongs to the page that is current
        // when the task runs, not when the call arrived.
        UIHandlerUtil.runOnUiThread(() -> {
            IMapSubJSBridge map = getMap();
            if (map != null) {
                map.toScreenLocation(paras, callback);
            }
        });
    }

    /**
     * 获取地图中心点坐标
     */
    @JsInterface("getCenterLocation")
    public void getCenterLocation(JSONObject paras, CallbackFunction callback) {
        // paras is ignored; only the callback is passed on.
        UIHandlerUtil.runOnUiThread(() -> {
            IMapSubJSBridge map = getMap();
            if (map != null) {
                map.getCenterLocation(callback);
            }
        });
    }

    @JsInterface("setCenterOffset")
    public void setCenterOffset(JSONObject paras, CallbackFunction callback) {
        UIHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.setCenterOffset(paras, callback);
                }
            }
        });
    }

    /**
     * 地图移动到指定原点
     */
    @JsInterface("moveToLocation")
    public void moveToLocation(JSONObject paras, CallbackFunction callback) {
        UIHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.moveToLocation(paras, callback);
                }
            }
        });
    }

    /**
     * 平移Marker
     */
    @JsInterface("translateMarker")
    public void translateMarker(JSONObject paras, CallbackFunction callback) {
        UIHandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.translateMarker(paras, callback);
                }
            }
        });
    }

    /**
     * 缩放以包容所有点，
     */
    @JsInterface("includePoints")
    public void includePoints(JSONObject paras, CallbackFunction callback) {

        LogUtil.iRelease(TAG, "最佳视野, includePoints, =" + paras);
        // After the delay, the task goes through runOnUiThread again before it looks up the
        // bridge.
        UIHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIHandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IMapSubJSBridge map = getMap();
                        if (map != null) {
                            map.includePoints(paras, callback);
                        }
                    }
                });
            }
        }, DEFAULT_DELAY);
    }

    /**
     * 获取地图当前缩放级别
     */
    @JsInterface("getScale")
    public void getScale(JSONObject paras, CallbackFunction callback) {
        // Unlike the other map calls, this one runs on the calling thread without going through
        // UIHandlerUtil.
        IMapSubJSBridge map = getMap();
        if (map != null) {
            map.getScale(paras, callback);
        }
    }


    /**
     * 添加弧线
     *
     * @param paras 参数
     */
    @JsInterface("addArc")
    public void addArc(JSONObject paras, CallbackFunction callback) {
        LogUtil.iRelease(TAG, "画弧, addArc(), =" + paras);
        // Delayed like includePoints, but without the extra runOnUiThread step.
        UIHandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                LogUtil.i("addArc", "参数是, paras=" + paras);
                if (map != null) {
                    map.addArc(paras, callback);
                }
            }
        }, DEFAULT_DELAY);
    }

    /**
     * 移除弧线
     *
     * @param paras 参数
     */
    @JsInterface("removeArc")
    public void removeArc(JSONObject paras, CallbackFunction callback) {
        LogUtil.i("removeArc", "参数是, paras=" + paras);
        // Posted without delay, unlike addArc.
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                if (map != null) {
                    map.removeArc(paras, callback);
                }
            }
        });
    }

    /**
     * 添加多个标记点
     *
     * @param paras 参数
     */
    @JsInterface("addMarkers")
    public void addMarkers(JSONObject paras, CallbackFunction callback) {
        // The bridge lookup and the logging both happen inside the posted task.
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                LogUtil.i("addMarkers", "参数是, paras=" + paras);
                if (map != null) {
                    map.addMarkers(paras, callback);
                }
            }
        });
    }

    /**
     * 移除多个标记点
     *
     * @param paras 参数
     */
    @JsInterface("removeMarkers")
    public void removeMarkers(JSONObject paras, CallbackFunction callback) {
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                IMapSubJSBridge map = getMap();
                LogUtil.i("removeMarkers", "参数是, paras=" + paras);
                if (map != null) {
                    map.removeMarkers(paras, callback);
                }
            }
        });
    }

    /**
     * 唤起第三方地图app进行导航
     */
    @JsInterface("openMapApp")
    public void OpenMapApp(JSONObject paras, CallbackFunction callback) {
        // Builds the action sheet from the container's activity with the raw parameters and
        // callback, then shows it.
        UIHandlerUtil.post(() -> {
            FragmentActivity activity = dimina.getActivity();
            DMMapActionSheet sheetDialog = new DMMapActionSheet(activity, paras, callback);
            sheetDialog.show();
        });
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs before MapSubJSBridgeV2 releases its bridges.
        super.onDestroy();
        MapSubJSBridgeV2.release();
    }
    /**
     * Returns null when there is no navigator or current page; otherwise it returns the current
     * page's bridge, created if it is missing.
     */
    IMapSubJSBridge getMap() {
        DMMinaNavigatorDelegate navigator = mDimina.getCurNavigator();
        if (navigator == null) {
            return null;
        }
        IPageHost curPage = navigator.getCurrentPage();
        if (curPage == null) {
            return null;
        }
        IMapSubJSBridge bridge = MapSubJSBridgeV2.getJSBridgeOrCreate(curPage.getPage());
        return bridge;
    }
}
