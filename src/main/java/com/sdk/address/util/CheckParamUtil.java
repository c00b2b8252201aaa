/*
 * Decides whether the traffic-report entry is shown: each check returns false early, and only a
 * non-null param with the display flag on, a non-global request and an allowed product id yields
 * true.
 */
package com.sdk.address.util;

import com.sdk.poibase.PoiSelectParam;

import java.util.Arrays;
import java.util.List;

/**
 * 常用参数判断的工具
 *
 */
public class CheckParamUtil {

    /**
     * 不支持的产品线
     */
    public static final List<String> UN_SUPPORT_PRODUCT_LIST = Arrays.asList("362", "310", "272");

    /**
     * 1. 接口配置isDisplayTrafficReport参数查看是否显示
     * 2. 当前定位所在的城市不是中国大陆区域的隐藏
     * 3. 限制不支持的产品线
     */
    public static boolean shouldShowReportEntry(PoiSelectParam<?, ?> params) {
        if (params == null) {
            return false;
        }

        if (!params.isDisplayTrafficReport) {
            return false;
        }

        if (params.isGlobalRequest) {
            return false;
        }

        // String.valueOf renders productid as text to match the string entries; a productid of 310
        // gives "310", which is listed, so the result is false.
        return !UN_SUPPORT_PRODUCT_LIST.contains(String.valueOf(params.productid));
    }
}
