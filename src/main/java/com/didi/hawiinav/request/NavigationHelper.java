/*
 * Gives the request layer an application context, a storage directory and a NavigationContext that
 * answers readiness, location and car engine queries. init must run first, because it stores the
 * data source that the query methods delegate to and creates the storage directory on disk.
 */
package com.didi.hawiinav.request;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hawaii.utils.StorageUtils;
import com.didi.hawiinav.core.engine.car.CarEngineConfig;

import java.io.File;

public class NavigationHelper {

    private NavigationContext dataSource;

    private Context mContext;

    private String storagePath;

    private NaviSession navigationFlag;

    public NaviSession getNavigationFlag() {
        return navigationFlag;
    }

    public void setNavigationFlag(NaviSession navigationFlag) {
        this.navigationFlag = navigationFlag;
    }

    public void init(NavigationContext dataSource, Context context) {
        mContext = context.getApplicationContext();
        storagePath = resolveStoragePath(context);
        File file = new File(storagePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.dataSource = dataSource;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public boolean isReady() {
        return dataSource.isReady();
    }

    /**
     * Builds a fresh LocationProducer around the context's provider on every call.
     */
    public LocationProducer getNavigationInfo() {
        return new LocationProducer(dataSource.getEnvironment());
    }

    public CarEngineConfig getCarEngine() {
        return dataSource.getCarEngine();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null for a null context; a root of "/sdcard" gives "/sdcard/hawii/nv", while an
     * empty root comes back unchanged.
     */
    private String resolveStoragePath(Context context) {
        if (context == null) return null;
        String path = StorageUtils.getSDRootPath();
        // The subfolder is appended only when the root path is not empty.
        if (!TextUtils.isEmpty(path)) {
            path = path + "/hawii/nv";
        }
        return path;
    }

    /**
     * Maps 1, 3 and 4 to the destination, pickup point and drop-off point labels; any other code,
     * such as 2, gives null.
     */
    public static String getPointTypeName(int type) {
        switch (type) {
            case 1:
                return "目的地";
            case 3:
                return "上车点";
            case 4:
                return "下车点";
        }
        return null;
    }
}
