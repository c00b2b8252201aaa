package com.garmetro.sub_method_generate;

import com.garmetro.bridge_api.ILoader;

import java.util.HashMap;

/**
 * Bridge names of the kit, each mapped to the IExecutor class that handles it.
 */
public class kitMethod implements ILoader {
    @Override
    public void loadMap(HashMap<String, String> map) {
        // Values are class names loaded by reflection, so moving or renaming a bridge class must
        // be mirrored here.
        map.put("PhoneCallBridge", "com.didi.dfactory.kit.bridge.PhoneCallBridge");
        map.put("InnerUpdateBridge", "com.didi.dfactory.kit.bridge.InnerUpdateBridge");
    }
}
