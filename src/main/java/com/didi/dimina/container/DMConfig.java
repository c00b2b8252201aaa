/*
 * Holds everything one mini program launch needs, in four sub-configs: launch data (app id, entry
 * path, extras, package strategy), UI switches, host callbacks and the refresh button shown when
 * launch fails. Each setter returns its own object so calls can chain, e.g. new
 * DMConfig(ctx).setLaunchConfig(new LaunchConfig().setAppId(id)). Every sub-config starts as a
 * fresh default instance, so its getter returns non-null until a setter puts null in its place.
 * The host's service adapters are not stored here but read from the global Dimina config.
 */
package com.didi.dimina.container;

import android.content.Context;

import com.didi.dimina.container.bundle.BundleManagerStrategy;

import org.json.JSONObject;

/**
 * The config of one mini program: what to launch, how it looks, the host's callbacks.
 */
public class DMConfig {
    private final Context context;
    private LaunchConfig launchConfig = new LaunchConfig();
    private UIConfig uiConfig = new UIConfig();
    private CallbackConfig callbackConfig = new CallbackConfig();
    private LaunchFailConfig launchFailConfig = new LaunchFailConfig();

    public DMConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads the process-wide Dimina config on each call, so Dimina.init must have run first;
     * before that getConfig() returns null and this throws NullPointerException.
     */
    public Dimina.AdapterConfig getAdapterConfig() {
        return Dimina.getConfig().getAdapterConfig();
    }

    public LaunchConfig getLaunchConfig() {
        return launchConfig;
    }

    public DMConfig setLaunchConfig(LaunchConfig launchConfig) {
        this.launchConfig = launchConfig;
        return this;
    }

    public UIConfig getUiConfig() {
        return uiConfig;
    }

    public DMConfig setUiConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    /**
     * The callback and launch-fail configs have no setter; callers fill in the returned instance
     * in place.
     */
    public CallbackConfig getCallbackConfig() {
        return callbackConfig;
    }

    public LaunchFailConfig getLaunchFailConfig() {
        return launchFailConfig;
    }

    public static class LaunchConfig {
        private String appId;
        private String entryPath;
        /**
         * Extras and the camera config start as empty JSON objects, so readers can call opt
         * methods on them unless a setter has put null there.
         */
        private JSONObject extraOptions = new JSONObject();
        /**
         * No default strategy; this stays null until setBundleManagerStrategy is called.
         */
        private BundleManagerStrategy bundleManagerStrategy;
        private JSONObject cameraComponentConfig = new JSONObject();

        public String getAppId() {
            return appId;
        }

        public LaunchConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getEntryPath() {
            return entryPath;
        }

        public LaunchConfig setEntryPath(String entryPath) {
            this.entryPath = entryPath;
            return this;
        }

        public JSONObject getExtraOptions() {
            return extraOptions;
        }

        public LaunchConfig setExtraOptions(JSONObject extraOptions) {
            this.extraOptions = extraOptions;
            return this;
        }

        public BundleManagerStrategy getBundleManagerStrategy() {
            return bundleManagerStrategy;
        }

        public LaunchConfig setBundleManagerStrategy(BundleManagerStrategy bundleManagerStrategy) {
            this.bundleManagerStrategy = bundleManagerStrategy;
            return this;
        }

        public JSONObject getCameraComponentConfig() {
            return cameraComponentConfig;
        }

        public LaunchConfig setCameraComponentConfig(JSONObject cameraComponentConfig) {
            this.cameraComponentConfig = cameraComponentConfig;
            return this;
        }
    }

    public static class UIConfig {
        /**
         * The capsule button is on unless a caller turns it off.
         */
        private boolean showCapsuleButton = true;

        public boolean isShowCapsuleButton() {
            return showCapsuleButton;
        }

        public UIConfig setShowCapsuleButton(boolean showCapsuleButton) {
            this.showCapsuleButton = showCapsuleButton;
            return this;
        }
    }

    public static class CallbackConfig {
        /**
         * Both callbacks stay null until the host sets them, so callers of the getters must handle
         * null.
         */
        private RelaunchCallback relaunchCallback;
        private PrivacyCallback privacyCallback;

        public RelaunchCallback getRelaunchCallback() {
            return relaunchCallback;
        }

        public CallbackConfig setRelaunchCallback(RelaunchCallback relaunchCallback) {
            this.relaunchCallback = relaunchCallback;
            return this;
        }

        public PrivacyCallback getPrivacyCallback() {
            return privacyCallback;
        }

        public CallbackConfig setPrivacyCallback(PrivacyCallback privacyCallback) {
            this.privacyCallback = privacyCallback;
            return this;
        }
    }

    public interface RelaunchCallback {
        /**
         * Drops the given mina and returns the one that takes its place.
         */
        DMMina relaunch(DMMina mina);
    }

    public interface PrivacyCallback {
        boolean isUserAgreePrivacy();
    }

    public static class LaunchFailConfig {
        /**
         * The defaults leave the refresh button off, with an empty label and 0 seconds.
         */
        private boolean showRefreshBtn = false;
        private boolean refreshBtnAlwaysShowHead = false;
        private String refreshBtnTxt = "";
        private int refreshBtnSec = 0;

        public boolean isShowRefreshBtn() {
            return showRefreshBtn;
        }

        public LaunchFailConfig setShowRefreshBtn(boolean showRefreshBtn) {
            this.showRefreshBtn = showRefreshBtn;
            return this;
        }

        public boolean isRefreshBtnAlwaysShowHead() {
            return refreshBtnAlwaysShowHead;
        }

        public LaunchFailConfig setRefreshBtnAlwaysShowHead(boolean refreshBtnAlwaysShowHead) {
            this.refreshBtnAlwaysShowHead = refreshBtnAlwaysShowHead;
            return this;
        }

        public String getRefreshBtnTxt() {
            return refreshBtnTxt;
        }

        public LaunchFailConfig setRefreshBtnTxt(String refreshBtnTxt) {
            this.refreshBtnTxt = refreshBtnTxt;
            return this;
        }

        public int getRefreshBtnSec() {
            return refreshBtnSec;
        }

        public LaunchFailConfig setRefreshBtnSec(int refreshBtnSec) {
            this.refreshBtnSec = refreshBtnSec;
            return this;
        }
    }
}
