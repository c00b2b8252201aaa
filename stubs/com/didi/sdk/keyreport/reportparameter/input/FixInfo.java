// Stand-in for the report SDK's fixed info (com.didi.sdk.keyreport, not served): keeps what its
// Builder was given.
package com.didi.sdk.keyreport.reportparameter.input;

public class FixInfo {
    public final String usertype;
    public final String accKey;
    public final String appver;
    public final String sdkver;
    public final String productid;
    public final String requesterType;
    public final String queryText;
    public final String cityCode;
    public final String locationx;
    public final String locationy;
    public final String pageType;

    public FixInfo(Builder builder) {
        usertype = builder.usertype;
        accKey = builder.accKey;
        appver = builder.appver;
        sdkver = builder.sdkver;
        productid = builder.productid;
        requesterType = builder.requesterType;
        queryText = builder.queryText;
        cityCode = builder.cityCode;
        locationx = builder.locationx;
        locationy = builder.locationy;
        pageType = builder.pageType;
    }

    public static class Builder {
        private String usertype;
        private String accKey;
        private String appver;
        private String sdkver;
        private String productid;
        private String requesterType;
        private String queryText;
        private String cityCode;
        private String locationx;
        private String locationy;
        private String pageType;

        public Builder usertype(String v) { usertype = v; return this; }
        public Builder accKey(String v) { accKey = v; return this; }
        public Builder appver(String v) { appver = v; return this; }
        public Builder sdkver(String v) { sdkver = v; return this; }
        public Builder productid(String v) { productid = v; return this; }
        public Builder requesterType(String v) { requesterType = v; return this; }
        public Builder queryText(String v) { queryText = v; return this; }
        public Builder cityCode(String v) { cityCode = v; return this; }
        public Builder locationx(String v) { locationx = v; return this; }
        public Builder locationy(String v) { locationy = v; return this; }
        public Builder pageType(String v) { pageType = v; return this; }
    }
}
