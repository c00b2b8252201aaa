/*
 * Groups small holders used to build and read network location requests; LocLonLat is the position
 * type inside LocData.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * Items of a network location request.
 */
public class LocDataDef {

    /** One scanned access point. */
    public static class LocWifiInfo {
        public String mac;
        public int level;
        public int frequency;
        public String ssid;
        public boolean connected;

        /**
         * Leaves mac and ssid null and the numbers 0 until the fields are set.
         */
        public LocWifiInfo() {
        }

        public LocWifiInfo(String mac, int level, int frequency, String ssid, boolean connected) {
            this.mac = mac;
            this.level = level;
            this.frequency = frequency;
            this.ssid = ssid;
            this.connected = connected;
        }
    }

    /**
     * Longitude comes first in both the fields and the constructor, matching the lon, lat order of
     * LocData's constructor.
     */
    public static class LocLonLat {
        public double longitude;
        public double latitude;

        public LocLonLat(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
