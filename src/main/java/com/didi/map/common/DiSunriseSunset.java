/*
 * Works out the local decimal hour of sunrise or sunset for one date and place. Both public
 * methods call localHour, which differs only by the rise flag. It reads the day of year and the
 * zone offset from a calendar set to that date, derives the sun's position step by step, and
 * shifts the UTC hour into the device's zone. Days when the sun never rises or never sets give
 * fixed hours, not NaN.
 */
package com.didi.map.common;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sunrise and sunset of a day at a place, as the hour of the day (decimal) in the device's time
 * zone, from the standard sunrise equation (sun 0.833 degrees below the horizon).
 */
public final class DiSunriseSunset {

    private static final double ZENITH = 90.833;

    private DiSunriseSunset() {
    }

    public static double getSunriseDate(double lat, double lon, int year, int month, int day) {
        return localHour(lat, lon, year, month, day, true);
    }

    public static double getSunsetDate(double lat, double lon, int year, int month, int day) {
        return localHour(lat, lon, year, month, day, false);
    }

    private static double localHour(double lat, double lon, int year, int month, int day, boolean rise) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // clear() drops the current time's fields; the month is passed 1-based while Calendar
        // counts from 0, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0, 0);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // The offset in force at midday of that date, ms to hours: UTC+8 gives 28800000 /
        // 3600000.0 = 8.0.
        double zoneHours = TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) / 3600000.0;

        double lngHour = lon / 15.0;
        // Day-of-year time for local 6 or 18 o'clock, shifted by longitude hours: day 172 at
        // 120°E, rise gives 172 + (6 - 8) / 24 ≈ 171.917.
        double t = dayOfYear + ((rise ? 6 : 18) - lngHour) / 24.0;
        double meanAnomaly = 0.9856 * t - 3.289;
        double trueLongitude = normalize(meanAnomaly + 1.916 * Math.sin(Math.toRadians(meanAnomaly))
                + 0.020 * Math.sin(Math.toRadians(2 * meanAnomaly)) + 282.634, 360);
        double rightAscension = normalize(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math.toRadians(trueLongitude)))), 360);
        // atan only returns -90..90 degrees, so right ascension is moved into the same quadrant as
        // the true longitude, then turned into hours.
        double lQuadrant = Math.floor(trueLongitude / 90) * 90;
        double raQuadrant = Math.floor(rightAscension / 90) * 90;
        rightAscension = (rightAscension + (lQuadrant - raQuadrant)) / 15.0;
        double sinDec = 0.39782 * Math.sin(Math.toRadians(trueLongitude));
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (Math.cos(Math.toRadians(ZENITH)) - sinDec * Math.sin(Math.toRadians(lat)))
                / (cosDec * Math.cos(Math.toRadians(lat)));
        if (cosH > 1) {
            // The sun never rises: sunrise and sunset meet at noon.
            return 12;
        }
        if (cosH < -1) {
            // The sun never sets.
            return rise ? 0 : 24;
        }
        // For sunrise the hour angle is taken as 360 minus the angle, which puts it before noon.
        double hourAngle = (rise ? 360 - Math.toDegrees(Math.acos(cosH)) : Math.toDegrees(Math.acos(cosH))) / 15.0;
        double localMeanTime = hourAngle + rightAscension - 0.06571 * t - 6.622;
        double utc = normalize(localMeanTime - lngHour, 24);
        return normalize(utc + zoneHours, 24);
    }

    private static double normalize(double value, double range) {
        // Java's % keeps the sign of the dividend, so -3 % 24 is -3 and becomes 21.
        double v = value % range;
        return v < 0 ? v + range : v;
    }
}
