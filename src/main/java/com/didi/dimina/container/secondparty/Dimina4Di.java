/*
 * Keeps the host's Config in a static field and starts the container from it. It builds a
 * Dimina.Config from the Application and the debug flag, plugs in the image loader service, calls
 * Dimina.init, and then initializes FusionInitializerManager with the same Application. Config
 * also carries a map from wx ids to app ids and a wx app id, which init stores but does not read.
 */
package com.didi.dimina.container.secondparty;

import android.app.Application;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.image.DidiImageLoaderServiceManager;
import com.didi.dimina.webview.webview.mina.disklrucache.FusionInitializerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the container with the host's services.
 */
public class Dimina4Di {
    private static Config sConfig;

    /**
     * config must not be null, since its getters are called directly.
     */
    public static void init(Config config) {
        // Stored first, so getConfig already returns it while Dimina.init runs.
        sConfig = config;
        Dimina.Config diminaConfig = new Dimina.Config()
                .setApp(config.getApp())
                .setDebug(config.isDebug());
        diminaConfig.getAdapterConfig().setImageLoaderService(new DidiImageLoaderServiceManager());
        Dimina.init(diminaConfig);
        FusionInitializerManager.INSTANCE.init(config.getApp());
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static class Config {
        private Application app;
        private boolean isDebug;
        /**
         * Starts as an empty map; the setter replaces it with whatever is passed, null included.
         */
        private Map<String, String> wxIDtoAppIDMap = new HashMap<>();
        private String wxAppID;

        public Application getApp() {
            return app;
        }

        public void setApp(Application app) {
            this.app = app;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setIsDebug(boolean debug) {
            isDebug = debug;
        }

        public Map<String, String> getWXIDtoAppIDMap() {
            return wxIDtoAppIDMap;
        }

        public void setWXIDtoAppIDMap(Map<String, String> map) {
            this.wxIDtoAppIDMap = map;
        }

        public String getWxAppID() {
            return wxAppID;
        }

        public void setWxAppID(String wxAppID) {
            this.wxAppID = wxAppID;
        }
    }
}
