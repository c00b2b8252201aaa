/*
 * Picks which AoeSDK model version and TCN engine version to use from a semicolon-separated config
 * string. sTcnConfigs maps known keys to TCNConfig pairs in insertion order, and a null or
 * unmatched string falls back to the "501" entry.
 */
package com.didi.vdr;

import com.didi.aoe.didivdr.AoeSDK;

import java.util.LinkedHashMap;
import java.util.Map;

public class TCNVersionSelector {

    public static class TCNConfig {
        private AoeSDK.Version aoeVersion;
        private int tcnEngineVersion;

        public TCNConfig(AoeSDK.Version aoeVersion, int tcnEngineVersion) {
            this.aoeVersion = aoeVersion;
            this.tcnEngineVersion = tcnEngineVersion;
        }

        public AoeSDK.Version getAoeVersion() {
            return aoeVersion;
        }

        public int getTcnEngineVersion() {
            return tcnEngineVersion;
        }

        /**
         * True when either part is unset; neither built-in entry is invalid.
         */
        public boolean invalid() {
            return aoeVersion == null || tcnEngineVersion == -1;
        }

        @Override
        public String toString() {
            return "TCNConfig{" +
                    "aoeVersion=" + aoeVersion +
                    ", tcnEngineVersion=" + tcnEngineVersion +
                    '}';
        }
    }

    public static Map<String, TCNConfig> sTcnConfigs;

    static {
        // LinkedHashMap keeps insertion order, which the fallback loop in getDefaultTcnConfig
        // depends on.
        sTcnConfigs = new LinkedHashMap<>();
        sTcnConfigs.put("501", new TCNConfig(AoeSDK.Version.NINTH_MODEL, 3));
        sTcnConfigs.put("502", new TCNConfig(AoeSDK.Version.TENTH_MODEL, 4));
    }


    public static TCNVersionSelector.TCNConfig getUseTCNVersion(String apolloVersionCfg) {
        if (apolloVersionCfg == null) {
            return getDefaultTcnConfig();
        }
        try {
            // The first token, in the string's own order, that has a map entry wins: "600;502;501"
            // returns the "502" config, TENTH_MODEL with engine 4. An empty string splits to one
            // empty token and ends in the default.
            String[] split = apolloVersionCfg.split(";");
            if (split != null && split.length > 0) {
                for (String key : split) {
                    TCNConfig tcnConfig = sTcnConfigs.get(key);
                    if (tcnConfig != null) {
                        return tcnConfig;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing is logged and the default is used.
            LogHelper.getInstance().printForceLog("解析apollo Tcn 配置异常：" + e.getMessage());
        }

        return getDefaultTcnConfig();
    }

    private static TCNConfig getDefaultTcnConfig() {
        LogHelper.getInstance().printForceLog("use default tcn config !!!");
        // Default is NINTH_MODEL with engine version 3.
        TCNConfig cfg = sTcnConfigs.get("501");
        if (cfg != null) {
            return cfg;
        }

        // 没有默认配置时取第一个
        for (Map.Entry<String, TCNConfig> entry : sTcnConfigs.entrySet()) {
            // Returns the first inserted entry when "501" is absent; an empty map yields null.
            return entry.getValue();
        }
        return null;
    }


}
