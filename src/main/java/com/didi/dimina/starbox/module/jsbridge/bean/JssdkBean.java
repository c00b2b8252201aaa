package com.didi.dimina.starbox.module.jsbridge.bean;

/**
 * One JS SDK version offered to the debug tool box.
 */
public class JssdkBean {
    /**
     * This class never sets version or url. They stay null until something fills the fields, and
     * toString then shows null.
     */
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "JssdkBean{version='" + version + "', url='" + url + "'}";
    }
}
