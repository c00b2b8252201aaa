/*
 * Reports whether the user-location accuracy circle is shown. The result is true only when the
 * Apollo toggle is allowed and its "is_show" parameter equals "1"; a missing parameter defaults to
 * "0".
 */
package com.didi.sdk.map.common.base.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Apollo配置统一管理
 */
public class ApolloUtils {
    /**
     * 是否显示用户位置的精度圈
     */
    public static boolean isLocationAccuracyCircleEnable() {
        boolean result = false;
        IToggle toggle = Apollo.getToggle("android_user_location_accuracy_circle");
        if (!toggle.allow()) {
            return false;
        }
        IExperiment experiment = toggle.getExperiment();
        String isShow = experiment.getParam("is_show", "0");
        result = "1".equals(isShow);
        return result;
    }
}
