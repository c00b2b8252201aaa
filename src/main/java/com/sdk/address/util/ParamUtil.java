/*
 * Prepares request parameters and validates address input. addCommonParams fills a caller's map
 * with shared fields and returns that same map, and checkAddressParam rejects input missing the
 * required parts.
 */
package com.sdk.address.util;

import android.content.Context;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

import java.util.HashMap;

public class ParamUtil {
    /**
     * Read once when the class loads, so every request in the process sends the same channel
     * value.
     */
    private static String channelId = SystemUtil.getChannelId();

    /**
     * The given map is changed in place and returned; a null map is replaced by a new one.
     * Existing entries under these keys are overwritten, and "time" differs on every call.
     */
    public static HashMap<String, Object> addCommonParams(Context context,HashMap<String,Object> param){
        if (param == null){
            param = new HashMap<>();
        }

        if (context != null) {
            // "appversion" is added only when a context is given; otherwise the key is left as the
            // caller set it.
            String appVersionName = WsgSecInfo.appVersionName(context.getApplicationContext());
            param.put("appversion", appVersionName);
        }

        param.put("channel", channelId);
        param.put("datatype", 1);
        param.put("time", System.currentTimeMillis());
        param.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());

        return param;
    }

    /**
     * Both the parameter itself and its targetAddress must be non-null, and each case throws with
     * its own message.
     */
    public static void checkAddressParam(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        if (param.targetAddress == null) {
            throw new AddressException("AddressParam.targetAddress is null");
        }
    }

}
