/*
 * Reports malformed upgrade data from the server as the analytics event
 * tech_upgrade_abnormal_data. Each event carries a map that always has api_type, exceptional_key
 * and the same fixed sdk_version text.
 */
package com.didichuxing.upgrade.report;

import com.didichuxing.upgrade.bean.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class ReportUtils {

    /**
     * 服务端返回的 switch 接口返回的：有异常版本信息数据
     * 脏数据
     */
    public static void switchResponseError() {
        Map<String, Object> map = new HashMap<>();
        map.put("api_type", "switch");
        map.put("exceptional_key", "update");
        map.put("sdk_version", "2.2.41-androidx");
        OmegaHelper.getInstance().trackEvent("tech_upgrade_abnormal_data", map);
    }

    /**
     * v2 接口返回的：有异常的版本信息数据
     * 脏数据
     */
    public static void v2ResponseError(UpdateResponse response, String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("api_type", "v2");
        map.put("exceptional_key", reason);
        map.put("sdk_version", "2.2.41-androidx");
        // response must be non-null, since its fields are read directly; reason goes in unchanged
        // as exceptional_key.
        map.put("task_id", response.taskId);
        map.put("update_type", response.updateType);
        map.put("version_id", response.versionId);
        OmegaHelper.getInstance().trackEvent("tech_upgrade_abnormal_data", map);
    }
}
