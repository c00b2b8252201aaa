/*
 * Keeps static registries for bridge loaders and a shared method map. Loaders are created by
 * reflection from a class name and registered once each. loadBridge asks every registered loader,
 * in registration order, to write into the same map, which getMethodMap later hands out. All state
 * is static, so every caller sees the same lists and map.
 */
package com.garmetro.bridge_api;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModulesUtils {
    private static final List<BaseBridgeModule> modulesList = new ArrayList<>();

    private static final List<ILoader> methodsList = new ArrayList<>();

    private static final HashMap<String, String> methodMap = new HashMap<>();

    public static List<BaseBridgeModule> getModules() {
        return modulesList;
    }

    public static void addLoader(ILoader loader) {
        Log.d("tang", "loader::" + loader.getClass().getCanonicalName());
        // contains uses equals, so the same loader object is kept only once; with default
        // equality, a new instance of the same class still counts as different.
        if (!methodsList.contains(loader)) {
            methodsList.add(loader);
        }
    }

    public static void loadBridge() {
        addLoaderInstance("com.garmetro.sub_method_generate" + ".kitMethod");
        // All loaders write into one HashMap, so when two put the same key, the one registered
        // later makes the last write.
        for (ILoader loader : methodsList) {
            loader.loadMap(methodMap);
        }
    }

    public static void addLoaderInstance(String path) {
        try {
            Class<?> methodClass = Class.forName(path);
            ILoader iLoader = (ILoader) methodClass.newInstance();
            addLoader(iLoader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String, String> getMethodMap() {
        return methodMap;
    }

}
