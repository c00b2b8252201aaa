/*
 * Writes request parameters into a map owned by the caller: device details, then app and network
 * details, then configured extras. Each method only puts keys, so calling them in sequence layers
 * the values, and a later put replaces an earlier one with the same key.
 */
package com.didichuxing.upgrade.common;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.upgrade.report.OmegaHelper;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.NetworkUtil;
import com.didichuxing.upgrade.util.SystemUtil;

import java.util.Map;

public class ParamCombiner {
    public void combineSystemInfo(Context context, Map<String, String> map) {
        map.put("model", SystemUtil.getModel());
        map.put("os_version", SystemUtil.getOSVersion());
        map.put("pixels", SystemUtil.getScreenInfo());
        map.put("cpu", SystemUtil.getCPUSerialno());
        map.put("cpu_abi", SystemUtil.getCPUAbi());
        map.put("brand", SystemUtil.getBrand());
        map.put("sdk_version", "2.2.41-androidx");
    }

    public void combineUserInfo(Context context, Map<String, String> map) {
        map.put("os_type", "android");
        map.put("version_code", String.valueOf(SystemUtil.getVersionCode()));
        map.put("version", SystemUtil.getVersionName());
        map.put("network_type", NetworkUtil.getNetworkTypeName());
        map.put("app_name", SystemUtil.getPackageName());
        map.put("oid", OmegaHelper.getInstance().getOmegaOid());
        UpgradeConfig.IGetNotifyParams iParams = UpgradeConfig.iGetNotifyParams;
    }

    /**
     * Runs after the fixed keys, so a customParam entry named like model or oid overwrites it; a
     * null or empty customParam adds nothing.
     */
    public void combineCustomInfo(Map<String, String> map) {
        if (UpgradeConfig.customParam != null && UpgradeConfig.customParam.size() > 0) {
            map.putAll(UpgradeConfig.customParam);
        }
        // Put after customParam, so a non-empty channel wins over any channel key there.
        if (!TextUtils.isEmpty(UpgradeConfig.channel)) {
            map.put("channel", UpgradeConfig.channel);
        }
    }
}
