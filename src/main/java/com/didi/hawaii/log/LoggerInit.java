package com.didi.hawaii.log;

/** Settings of the map SDK's log: the user's phone number that log lines are filed under. */
public final class LoggerInit {

    private static volatile String sPhoneNumber;

    private LoggerInit() {
    }

    public static void setPhoneNumber(String phoneNumber) {
        sPhoneNumber = phoneNumber;
    }

    public static String getPhoneNumber() {
        return sPhoneNumber;
    }
}
