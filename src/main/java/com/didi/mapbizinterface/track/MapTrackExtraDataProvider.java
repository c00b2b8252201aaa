/*
 * Singleton whose init posts network-state setup to the main thread and lets it run at most once
 * per process, guarded by a flag.
 */
package com.didi.mapbizinterface.track;

import android.content.Context;

import com.didi.mapbizinterface.common.NetStateManager;
import com.didi.mapbizinterface.utils.ThreadDispatcher;

/**
 * 轨迹服务 处理轨迹服务中 地图的额外数据
 */
public class MapTrackExtraDataProvider {
    private MapTrackExtraDataProvider() {
    }

    public static MapTrackExtraDataProvider getInstance() {
        // The nested holder class is loaded on the first call here, so the instance is created
        // lazily and only once.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static MapTrackExtraDataProvider INSTANCE = new MapTrackExtraDataProvider();
    }

    private volatile boolean mInited = false;


    public void init(final Context context) {
        // 所有的初始化工作都放在主线程作
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null context returns before setting mInited, so a later call with a real
                // context can still initialize.
                if (context == null) {
                    return;
                }
                // Repeated init calls stop here, so NetStateManager.init runs once.
                if (mInited) {
                    return;
                }
                mInited = true;

                // 网络状态监听
                NetStateManager.getInstance().init(context);
            }
        });

    }
}
