/*
 * Holds one route ETA sample as a string timestamp and an integer eta. @Keep stops shrinking tools
 * from stripping it, and toString prints both fields.
 */
package com.didi.navi.outer.model;

import androidx.annotation.Keep;

/**
 * 算路eta信息
 * eta：出发地到目的地 eta
 * timeStamp：时间戳
 */

@Keep
public class FutureEtaInfo {

    public String timeStamp;
    public int eta;

    @Override
    public String toString() {
        return "FutureEtaInfo{" +
                "timeStamp='" + timeStamp +'\'' +
                ", eta=" + eta +
                '}';
    }
}
