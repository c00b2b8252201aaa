/*
 * Tells whether the current local time counts as night at a location, using sunrise and sunset
 * values from DiSunriseSunset. Those two values and the date they were computed for are cached in
 * static fields. isNight recomputes them when the day changes or while they still hold the
 * Double.MIN_VALUE sentinel, and then compares the current hour against them.
 */
package com.sdk.address.util;

import com.didi.map.common.DiSunriseSunset;
import com.didi.map.outer.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayNightManager {

    /**
     * Double.MIN_VALUE marks "not yet computed"; isRegain checks for it before trusting sRise or
     * sSunset.
     */
    private static double sRise = Double.MIN_VALUE;

    private static double sSunset = Double.MIN_VALUE;

    private static String sDate = "";

    private static Date dt = new Date();

    private static LatLng sLastLocation = null;

    public static boolean isNight(LatLng latLng) {
        if (!isLocationValid(latLng)) {
            return false;
        }
        dt = new Date();
        // Current time as fractional hours, e.g. 18:30 gives 18 + 30/60 = 18.5.
        double ct = (dt.getHours() + (double) dt.getMinutes() / 60);
        // Recomputation depends only on the date and the sentinels, so a different location on the
        // same day reuses the cached values.
        if (isRegain(latLng)) {
            calculateTwilightFromNative(latLng);
            sLastLocation = latLng;
        }
        // Night is any time not strictly between sunrise and sunset, so a time exactly equal to
        // either counts as night.
        if ((ct > sRise) && (ct < sSunset)) {
            return false;
        }
        return true;
    }

    // sDate不等当前日期，或sRise、sSunset为无效值时需要重新计算
    private static boolean isRegain(LatLng latLng) {
        return (sRise == Double.MIN_VALUE) || (sSunset == Double.MIN_VALUE)
                || (!sDate.equals(getCurrentDay()));
    }

    private static String getCurrentDay() {
        String day = "";
        try {
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            day = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    private static boolean calculateTwilightFromNative(LatLng latLng) {
        if (!isLocationValid(latLng)) {
            return false;
        }
        // Date.getYear is offset from 1900 and getMonth is zero-based, hence the +1900 and +1
        // before calling the calculator.
        double rise = calculateSunriseDate(latLng.latitude, latLng.longitude,
                dt.getYear() + 1900, dt.getMonth() + 1, dt.getDate());
        double set = calculateSunsetDate(latLng.latitude, latLng.longitude,
                dt.getYear() + 1900, dt.getMonth() + 1, dt.getDate());
        setSunRiseAndSet(rise, set, latLng);
        return true;
    }

    static void setSunRiseAndSet(double rise, double set, LatLng latLng) {
        sDate = getCurrentDay();
        sRise = rise;
        sSunset = set;
        if (latLng != null) {
            sLastLocation = latLng;
        }
    }

    private static double calculateSunriseDate(double lat, double lon, int year, int month, int day) {
        return DiSunriseSunset.getSunriseDate(lat, lon, year, month, day);
    }

    private static double calculateSunsetDate(double lat, double lon, int year, int month, int day) {
        return DiSunriseSunset.getSunsetDate(lat, lon, year, month, day);
    }

    private static boolean isLocationValid(LatLng latLng) {
        // A null location, or latitude and longitude both -1, counts as invalid.
        return !(latLng == null || (latLng.latitude == -1 && latLng.longitude == -1));
    }
}
