package com.didi.dimina.container.secondparty.bundle.bean;

import com.didi.dimina.container.DMMina;

/**
 * The config of an installed mini program package: the app's id and version, and the JS SDK it
 * runs on.
 */
public class DmConfigBean {
    /**
     * These two are public and mutable, unlike the SDK fields, which only the constructor sets.
     */
    public String appId;
    public String appVersionCode;
    private String sdkId;
    private String sdkVersionCode;

    public DmConfigBean(String appId, String appVersionCode, String sdkId, String sdkVersionCode) {
        this.appId = appId;
        this.appVersionCode = appVersionCode;
        this.sdkId = sdkId;
        this.sdkVersionCode = sdkVersionCode;
    }

    /** The id of the JS SDK that the package runs on for the mina. */
    public String getSdkId(DMMina mina) {
        return sdkId;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    @Override
    public String toString() {
        // Includes all four fields, for logs.
        return "DmConfigBean{appId=" + appId + ", appVersionCode=" + appVersionCode
                + ", sdkId=" + sdkId + ", sdkVersionCode=" + sdkVersionCode + '}';
    }
}
