package com.didi.dimina.container.secondparty.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a route (a RouteConfig or a scheme uri) into the config a mina launches with.
 */
public class RouteParseManager {

    /**
     * Null when there is no route or it names no mini program.
     */
    public static DMConfig transformConfig(Context context, RouteConfig routeConfig) {
        if (routeConfig == null || TextUtils.isEmpty(routeConfig.appId)) {
            return null;
        }
        DMConfig config = new DMConfig(context);
        JSONObject extraOptions = new JSONObject();
        if (routeConfig.extraOptions != null) {
            for (Map.Entry<String, Object> entry : routeConfig.extraOptions.entrySet()) {
                // wrap turns maps and collections into JSON values. A value it cannot wrap comes
                // back null, and a null put leaves the key out.
                JSONUtil.put(extraOptions, entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
        }
        config.getLaunchConfig()
                .setAppId(routeConfig.appId)
                .setEntryPath(routeConfig.entryPath)
                .setExtraOptions(extraOptions);
        return config;
    }

    /**
     * A scheme uri: query "appId", "entryPath", every other query key goes to the options.
     */
    public static RouteConfig parseUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        RouteConfig config = new RouteConfig();
        // getQueryParameterNames gives each key once, and getQueryParameter returns only its first
        // value, so a repeated key keeps its first value.
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if ("appId".equals(key)) {
                config.appId = value;
            } else if ("entryPath".equals(key)) {
                config.entryPath = value;
            } else {
                config.extraOptions.put(key, value);
            }
        }
        // An empty appId counts as none, the same as in transformConfig.
        return TextUtils.isEmpty(config.appId) ? null : config;
    }
}
