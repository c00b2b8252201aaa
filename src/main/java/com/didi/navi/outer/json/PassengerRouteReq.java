/*
 * Exposes the data of a passenger-side route request through read-only accessors. The data covers
 * the order and its business type, the driver and passenger and the passenger's credentials, and
 * the route wishes: an expected route id and a traffic flag. Start and destination places come
 * back as nested DoublePoint values.
 */
package com.didi.navi.outer.json;

public class PassengerRouteReq {

    public int getOrderStage() {
        throw null;
    }

    /**
     * 业务类型
     */
    public int getBizType() {
        throw null;
    }

    /**
     * 订单id
     */
    public String getOrderId() {
        throw null;
    }

    /**
     * 出发地点
     */
    public DoublePoint getStartPoint() {
        throw null;
    }

    /**
     * 目的地点
     */
    public DoublePoint getDestPoint() {
        throw null;
    }

    /**
     * 司机id
     */
    public long getDriverId() {
        throw null;
    }


    /**
     * Passenger-side counterpart of getDriverId, also returned as a long.
     */
    public long getPassengerId() {
        throw null;
    }

    /**
     * 用户token
     */
    public String getToken() {
        throw null;
    }

    /**
     * 用户phone
     */
    public String getPhone() {
        throw null;
    }

    /**
     * projectId字段
     */
    public String getCallerId() {
        throw null;
    }

    /**
     * 期望的routeid
     */
    public long getExpectedRouteId() {
        throw null;
    }

    /**
     * <p>
     * 传true，不论路况是否发生变化，需要返回traffic数据<br/>
     * 传false，一旦路况数据有变化，需要返回traffic数据<br/>
     */
    public boolean isNeedTraffic() {
        throw null;
    }

    /**
     * Each place holds a float latitude and longitude, not doubles, along with string UID, choose
     * flag and display name values.
     */
    public static class DoublePoint {

        public float getLat() {
            throw null;
        }


        public float getLng() {
            throw null;
        }

        public String getUID() {
            throw null;
        }

        public String getChooseFlag() {
            throw null;
        }

        public String getName() {
            throw null;
        }

    }


}
