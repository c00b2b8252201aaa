package com.didi.hawaii;

/**
 * The signed-in user and app facts the map SDK sends with its requests, set by the host app.
 */
public final class HwMapGlobal {

    private static volatile String sPhoneNum = "";
    private static volatile String sToken = "";
    private static volatile String sUid = "";
    private static volatile String sAppVersion = "";
    private static volatile String sUrbo = "";

    private HwMapGlobal() {
    }

    public static void setUser(String phoneNum, String token, String uid) {
        sPhoneNum = phoneNum == null ? "" : phoneNum;
        sToken = token == null ? "" : token;
        sUid = uid == null ? "" : uid;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion == null ? "" : appVersion;
    }

    public static void setUrbo(String urbo) {
        sUrbo = urbo == null ? "" : urbo;
    }

    public static String getPhoneNum() {
        return sPhoneNum;
    }

    public static String getToken() {
        return sToken;
    }

    public static String getUid() {
        return sUid;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static String getUrbo() {
        return sUrbo;
    }
}
