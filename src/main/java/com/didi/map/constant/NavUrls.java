package com.didi.map.constant;

/**
 * Where the map SDK's route and traffic requests go. The hosts are placeholders; a host app or a
 * test sets the real base before the first request.
 */
public final class NavUrls {

    private static final String BASE = "https://api.map.example";

    /**
     * Each URL is built from BASE once, when the class loads, and is not final, so pointing a
     * request elsewhere means reassigning that URL itself.
     */
    public static String TrafficMapUrl = BASE + "/traffic/dynamiclayer";
    public static String DidiRouteUrl = BASE + "/navi/v1/route";
    public static String DidiSelfDriveUrl = BASE + "/navi/v1/selfdrive";
    public static String DidiSelfDriveForHotMapUrl = BASE + "/navi/v1/selfdrive/hotmap";
    public static String DidiDriverRouteRequestUrl = BASE + "/navi/v1/driver/orderroute";
    public static String DidiPassengerTrafficUrl = BASE + "/navi/v1/passenger/traffic";
    public static String DidiDolphinTrafficUrl = BASE + "/dolphin/v1/traffic";
    public static String DiDiDolphinUrl = BASE + "/dolphin/v1/route";
    public static String DiDiDolphinUrlForBasic = BASE + "/dolphin/v1/basic";
    public static String DiDiDrawLineRequesturl = BASE + "/navi/v1/drawline";

    private NavUrls() {
    }
}
