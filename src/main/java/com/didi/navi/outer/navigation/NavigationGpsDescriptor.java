/*
 * Mutable holder for one location sample. Public fields carry position, motion, time and source;
 * the private flp fields go through getters and setters; the org fields keep the raw gps reading
 * alongside. The getters map plainly onto fields, isForNav classifies the sample by its provider
 * text, and toString gives the bracketed form printed when the recent-point queue is logged.
 */
package com.didi.navi.outer.navigation;

import com.didi.hawaii.utils.StringUtil;

public class NavigationGpsDescriptor {

    public NavigationGpsDescriptor(){}

    /**
     * Stays -1 until a caller fills it; toString prints it right after time.
     */
    public long localTime=-1;

    public double latitude = 0.0;// 纬度
    public double longitude = 0.0;// 经度
    public float accuracy = 0.0f;
    /**
     * -1 is the default for every direction-like field here: direction, phoneDirection, flpBearing
     * and orgDir.
     */
    public float direction = -1.0f;
    public float velocity = 0.0f;
    public long time = 0;
    public double altitude = 0.0;// 高度
    public String provider = "";
    public String source = "";
    // 手机朝向
    public float phoneDirection = -1.0f;
    public String flpPoint = "";

    public int satellitesNum = -1;

    // 融合定位特有数据
    private float flpBearing = -1.0f;
    private float flpConfidence = -1.0f;
    private int flpVdrConfidence = 0;
    private int flpStatus = -1;
    
    // 原始gps数据
    public double orgLng = -1.0d;
    public double orgLat = -1.0d;
    public float orgDir = -1.0f;
    public float orgAcc = -1.0f;    

    /**
     * flp特有接口 获取融合定位的方向角
     */
    public float getFlpBearing() {
        return flpBearing;
    }

    /**
     * flp特有接口 设置融合定位的方向角
     */
    public void setFlpBearing(float flpBearing) {
        this.flpBearing = flpBearing;
    }

    /**
     * flp特有接口 获取方向角的可信度
     */
    public float getFlpConfidence() {
        return flpConfidence;
    }

    /**
     * flp特有接口 设置方向角的可信度
     */
    public void setFlpConfidence(float flpConfidence) {
        this.flpConfidence = flpConfidence;
    }

    /**
     * flp特有接口 获取vdr的可信度
     */
    public int getFlpVdrConfidence() {
        return flpVdrConfidence;
    }

    /**
     * flp特有接口 设置vdr的可信度
     */
    public void setFlpVdrConfidence(int flpVdrConfidence) {
        this.flpVdrConfidence = flpVdrConfidence;
    }

    /**
     * flp特有接口 获取融合定位的状态
     */
    public int getFlpStatus() {
        return flpStatus;
    }

    /**
     * flp特有接口 设置融合定位的状态
     */
    public void setFlpStatus(int flpStatus) {
        this.flpStatus = flpStatus;
    }

    /**
     * 获取定位类型
     */
    public String getProvider() {
        return provider;
    }

    /**
     * 获取定位源
     */
    public String getSource() {
        return source;
    }
    
    /**
     * 获取定位纬度
     */
    public double getLatitude() {
        return latitude;
    }
    
    /**
     * 获取定位经度
     */
    public double getLongitude() {
        return longitude;
    }
    
    /**
     * 获取定位海拔
     */
    public double getAltitude() {
        return altitude;
    }
    
    /**
     * 获取定位精度
     */
    public float getAccuracy() {
        return accuracy;
    }
    
    /**
     * 获取定位方向角
     */
    public float getBearing() {
        // Returns the direction field, so a sample whose direction was never set reports -1.
        return direction;
    }
    
    /**
     * 获取定位速度
     */
    public float getSpeed() {
        return velocity;
    }
    
    /**
     * 获取定位时间
     */
    public long getTime() {
        return time;
    }
    
    /**
     * 是否是导航用GPS
     */
    public boolean isForNav() {
        // An empty provider gives false. Otherwise the test is a lowercase substring match, so
        // "GPS" and "fused_vdr" count and "network" does not.
        if (StringUtil.isEmpty(provider))
            return false;

        return provider.toLowerCase().contains("gps") || provider.toLowerCase().contains("vdr") ? true : false;
    }

    /**
     * Gives the same answer as isForNav in every case.
     */
    public boolean isFromGps() {
        return isForNav();
    }
    
    /**
     * 辅助方法：比较两个点是否相同
     */
    public boolean isEquals(NavigationGpsDescriptor p) {
        // Uses exact == on six fields only, ignoring time, provider, source and the flp values. A
        // NaN in any of the six makes the points unequal.
        if (p == null)
            return false;
        boolean result = false;
        if (latitude == p.latitude && longitude == p.longitude
                && direction == p.direction && altitude == p.altitude
                && accuracy == p.accuracy && velocity == p.velocity)
            result = true;
        return result;
    }

    @Override
    public String toString() {
        // Longitude comes before latitude, and the nvdrc: tag labels flpConfidence.
        return "[" + longitude + ", " + latitude + ", " + velocity
                + ", " + time + ", " + localTime + ", " + provider
                + ", " + direction + ", " + flpBearing
                + ", nvdrc:" + flpConfidence + ", " + flpVdrConfidence
                + ", " + flpStatus + ", " + source + ", " + satellitesNum + "]";
    }
}
