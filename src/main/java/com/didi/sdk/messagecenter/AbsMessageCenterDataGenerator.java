/*
 * Supplies device, system, build, app and map values for the data-generator interfaces it
 * implements, mostly by delegating to SystemUtil. The OS string comes from WsgSecInfo using the
 * context that MessageCenter.init stored. A few values are fixed literals rather than read from
 * the device. The class is abstract, so a concrete subclass must be supplied, and it can override
 * any of these defaults.
 */
package com.didi.sdk.messagecenter;

import android.content.Context;

import com.didi.sdk.data.AppDataGenerator;
import com.didi.sdk.data.BuildDataGenerator;
import com.didi.sdk.data.CityDataGenerator;
import com.didi.sdk.data.DeviceDataGenerator;
import com.didi.sdk.data.MapDataGenerator;
import com.didi.sdk.data.SystemDataGenerator;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.data.UserLocationDataGenerator;
import com.didi.sdk.push.OutPushDataGenerator;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

public abstract class AbsMessageCenterDataGenerator implements UserDataGenerator,
        DeviceDataGenerator,
        SystemDataGenerator,
        UserLocationDataGenerator,
        BuildDataGenerator,
        AppDataGenerator,
        OutPushDataGenerator,
        MapDataGenerator,
        CityDataGenerator {

    @Override
    public String getIMEI() {
        return SystemUtil.getIMEI();
    }

    @Override
    public String getCPU() {
        return SystemUtil.getCPUSerialno();
    }

    @Override
    public String getNetWorkType() {
        return SystemUtil.getNetworkType();
    }

    @Override
    public String getOS() {
        // The context passed here is null until MessageCenter.init has run, so this value depends
        // on init having been called first.
        return WsgSecInfo.osVersion(MessageCenter.context());
    }

    @Override
    public String getBrand() {
        return SystemUtil.getBrand();
    }

    @Override
    public String getModel() {
        return SystemUtil.getModel();
    }

    @Override
    public String getChannelID() {
        return SystemUtil.getChannelId();
    }

    @Override
    public int getVersionCode() {
        return SystemUtil.getVersionCode();
    }

    @Override
    public String getVersion() {
        return SystemUtil.getVersionName();
    }

    @Override
    public String getUUID() {
        // Returns an empty string, not null, as getSUUID also does.
        return "";
    }

    @Override
    public String getLang() {
        // This is a fixed tag and does not follow the device locale.
        return "zh-CN";
    }

    @Override
    public String getMapType(Context context) {
        // The context argument is ignored, and the same map type is returned for every caller.
        return "soso";
    }

    @Override
    public String getSUUID() {
        return "";
    }
}
