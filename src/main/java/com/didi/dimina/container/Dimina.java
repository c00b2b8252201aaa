/*
 * Keeps the process-wide container config and, during init, registers bridge modules and native
 * components listed in JSON files under the asset folder dimina/plugin. init validates the config,
 * stores it, reads every .json file there and only then sets the init flag, so isInit turns true
 * only after plugin registration has finished. Files are handled one by one: a malformed file is
 * logged and skipped, and a class that cannot be loaded is logged and left out, so one bad plugin
 * does not stop the others.
 */
package com.didi.dimina.container;

import android.app.Application;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.didi.dimina.container.bridge.base.SubBridgeRegistry;
import com.didi.dimina.container.service.ApolloService;
import com.didi.dimina.container.service.ImageLoaderService;
import com.didi.dimina.container.service.MapService;
import com.didi.dimina.container.service.WsgService;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Entry of the mini-program container: the process-wide config, the service adapters and the
 * registration of the bridge modules and components that the plugins bring.
 */
public class Dimina {
    private static final String TAG = "Dimina";
    /**
     * The folder of the plugins' config files (their BuildConfig.CfgFilePath).
     */
    public static final String PLUGIN_CONFIG_DIR = "dimina/plugin";

    /**
     * Null until init runs; DMConfig.getAdapterConfig reads it through getConfig.
     */
    private static Config sConfig;
    /**
     * volatile so isInit, which takes no lock, sees the value set at the end of init.
     */
    private static volatile boolean sInit = false;

    /**
     * Calling init again replaces the config and reads the plugin files again;
     * SubBridgeRegistry.register ignores a class it already holds, so bridge modules are not added
     * twice.
     */
    public static synchronized void init(Config config) {
        if (config == null || config.getApp() == null) {
            // Throws before any state changes, so a rejected config leaves an earlier one in
            // place.
            throw new IllegalArgumentException("Dimina.init 参数不可为空");
        }
        sConfig = config;
        loadPluginConfigs(config.getApp());
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static void registerJSModule(Class<?> moduleClass) {
        SubBridgeRegistry.register(moduleClass);
    }

    /**
     * Reads every plugin config file: {"jsModules":[class names], "components":{name: class}}.
     */
    private static void loadPluginConfigs(Application app) {
        AssetManager assets = app.getAssets();
        String[] files;
        try {
            // A failure to list the folder is treated like a missing folder: no plugins are
            // loaded.
            files = assets.list(PLUGIN_CONFIG_DIR);
        } catch (Exception e) {
            files = null;
        }
        if (files == null) {
            return;
        }
        for (String file : files) {
            // Only names ending in .json are read; any other entry in the folder is ignored.
            if (!file.endsWith(".json")) {
                continue;
            }
            try {
                JSONObject cfg = new JSONObject(readAsset(assets, PLUGIN_CONFIG_DIR + "/" + file));
                // optJSONArray and optJSONObject return null for a missing key or one of the wrong
                // type, so either section may be absent.
                JSONArray modules = cfg.optJSONArray("jsModules");
                if (modules != null) {
                    for (int i = 0; i < modules.length(); i++) {
                        // optString yields "" for a missing entry, which classOf turns into null,
                        // so that entry is skipped.
                        registerByName(modules.optString(i));
                    }
                }
                JSONObject components = cfg.optJSONObject("components");
                if (components != null) {
                    Iterator<String> names = components.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        Class<?> clazz = classOf(components.optString(name));
                        if (clazz != null) {
                            // A name whose class cannot be loaded is not registered at all.
                            ComponentManager.registerComponent(name, clazz);
                        }
                    }
                }
            } catch (Exception e) {
                // Catches any failure in reading or parsing this one file, so the loop goes on
                // with the next file.
                LogUtil.eRelease(TAG, "插件配置读取失败: " + file + ", " + e);
            }
        }
    }

    private static void registerByName(String className) {
        Class<?> clazz = classOf(className);
        if (clazz != null) {
            registerJSModule(clazz);
        }
    }

    private static Class<?> classOf(String className) {
        // Null or empty names are skipped without a log line.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            LogUtil.eRelease(TAG, "插件类不存在: " + className);
            return null;
        }
    }

    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8; try-with-resources
     * closes the stream even when reading throws.
     */
    private static String readAsset(AssetManager assets, String path) throws Exception {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream; 0 would only come from a zero-length buffer, which
            // this 4096-byte one is not.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static class Config {
        private Application app;
        private boolean isDebug;
        /**
         * Starts as a default AdapterConfig, so getAdapterConfig is non-null unless a caller sets
         * null.
         */
        private AdapterConfig adapterConfig = new AdapterConfig();

        public Application getApp() {
            return app;
        }

        public Config setApp(Application app) {
            this.app = app;
            return this;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public Config setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public AdapterConfig getAdapterConfig() {
            return adapterConfig;
        }

        public Config setAdapterConfig(AdapterConfig adapterConfig) {
            this.adapterConfig = adapterConfig;
            return this;
        }
    }

    /**
     * The host's services the container and plugins call.
     */
    public static class AdapterConfig {
        /**
         * Has no default and stays null until the host sets one, unlike the other three services.
         */
        private ImageLoaderService imageLoaderService;
        private WsgService wsgService = new WsgService();
        private MapService mapService = new MapService();
        /**
         * The default ignores toggle and key and returns the given default, e.g.
         * getApolloValue("t", "k", 5) yields 5.
         */
        private ApolloService apolloService = new ApolloService() {
            @Override
            public <T> T getApolloValue(String toggle, String key, T def) {
                return def;
            }
        };

        public ImageLoaderService getImageLoaderService() {
            return imageLoaderService;
        }

        public AdapterConfig setImageLoaderService(ImageLoaderService imageLoaderService) {
            this.imageLoaderService = imageLoaderService;
            return this;
        }

        public WsgService getWsgService() {
            return wsgService;
        }

        public AdapterConfig setWsgService(WsgService wsgService) {
            this.wsgService = wsgService;
            return this;
        }

        public MapService getMapService() {
            return mapService;
        }

        public AdapterConfig setMapService(MapService mapService) {
            this.mapService = mapService;
            return this;
        }

        public ApolloService getApolloService() {
            return apolloService;
        }

        public AdapterConfig setApolloService(ApolloService apolloService) {
            this.apolloService = apolloService;
            return this;
        }
    }
}
