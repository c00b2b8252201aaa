/*
 * Holds the settings that the POI selector marker code reads: the Android context, the map,
 * business and access identifiers, confirm mode, and optional start and destination points. It is
 * filled only through the nested Builder. The Builder constructor takes the values the code treats
 * as required, chainable setters add the optional ones, and build() copies everything into a new
 * config through the private constructor. Once built, the config exposes getters only, so its
 * state cannot change through this class.
 */
package com.didi.sdk.map.common.base.model;

import android.content.Context;

import com.didi.common.map.Map;
import com.sdk.poibase.model.RpcPoi;

public class CommonSelectorParamConfig {
    private Context context;
    private Map map;
    private int bizId;
    private String accKey;
    /**
     * Stays false unless the Builder's roaming(true) was called before build().
     */
    private boolean roaming = false;
    private RpcPoi start;
    private RpcPoi dest;
    private RpcPoi orderDest;
    private String requesterType;
    private String fromSrcTag;
    private String token;
    private String callerId;
    private String passengerId;
    private String phone;
    private String poiConfirmMode;
    private String orderId;
    private RpcPoi poiconfirmBaseInfo;
    private boolean isDestinationPage;

    /**
     * Only Builder.build() calls this, passing arguments by position. The parameter order differs
     * from the field order, so a new field must go into the same slot in both this signature and
     * the build() call.
     */
    private CommonSelectorParamConfig(String poiConfirmMode, Context context, Map map, String token, int bizId,
                                     String accKey, String phone, boolean roaming, String passengerId,
                                     RpcPoi start, RpcPoi dest, RpcPoi orderDest, RpcPoi poiconfirmBaseInfo,
                                     String requesterType, String fromSrcTag, String callerId, String orderId, boolean isDestinationPage,
                                     IDriverInfoGetter iDriverInfoGetter) {
        this.poiConfirmMode = poiConfirmMode;
        this.context = context;
        this.map = map;
        this.token = token;
        this.bizId = bizId;
        this.accKey = accKey;
        this.phone = phone;
        this.roaming = roaming;
        this.passengerId = passengerId;
        this.start = start;
        this.dest = dest;
        this.orderDest = orderDest;
        this.poiconfirmBaseInfo = poiconfirmBaseInfo;
        this.fromSrcTag = fromSrcTag;
        this.requesterType = requesterType;
        this.callerId = callerId;
        this.orderId = orderId;
        this.isDestinationPage = isDestinationPage;
    }

    /**
     * HpNewCommonPoiMarker.addMarker returns null when this is null, so a config without a context
     * never produces a marker.
     */
    public Context getContext() {
        return context;
    }

    /**
     * The marker code calls methods on the returned map without a null check, so a config passed
     * to addMarker or removeMarker needs a non-null map.
     */
    public Map getMap() {
        return map;
    }

    public int getBizId() {
        return bizId;
    }

    public String getAccKey() {
        return accKey;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public RpcPoi getStart() {
        return start;
    }

    public String getToken() {
        return token;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public String getPoiConfirmMode() {
        return poiConfirmMode;
    }

    public String getCallerId() {
        return callerId;
    }

    public RpcPoi getDest() {
        return dest;
    }

    public boolean isDestinationPage() {
        return isDestinationPage;
    }

    /**
     * The Builder collects values in mutable fields and can be reused. Each build() call snapshots
     * the current values into a new config, so later setter calls do not change configs that were
     * already built. RpcPoi and Map references are shared, not copied.
     */
    public static final class Builder {
        // 必传
        public Context context;
        /**
         * The comment above marks the constructor arguments as required. Context and map are
         * public, so callers can also replace them directly before build().
         */
        public Map map;
        private int bizId;
        private String accKey;
        private boolean roaming = false;
        private RpcPoi start;
        private RpcPoi dest;
        private RpcPoi orderDest;
        private String requesterType;
        private String fromSrcTag;
        private String token;
        private String callerId;
        private String passengerId;
        private String phone;
        private String poiConfirmMode;
        private String orderId;
        private RpcPoi poiconfirmBaseInfo;
        private boolean isDestinationPage;

        /**
         * These five values can be set only here, because the Builder has no setters for them.
         */
        public Builder(Context context, Map map, int bizId, String accKey, String poiConfirmMode) {
            this.context = context;
            this.map = map;
            this.bizId = bizId;
            this.accKey = accKey;
            this.poiConfirmMode = poiConfirmMode;
        }

        /**
         * Each setter stores its value and returns this, so calls can be chained. A later call to
         * the same setter overwrites the earlier value.
         */
        public Builder callerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        public Builder poiconfirmBaseInfo(RpcPoi baseInfo) {
            this.poiconfirmBaseInfo = baseInfo;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder passengerId(String passengerId) {
            this.passengerId = passengerId;
            return this;
        }

        public Builder roaming(boolean roaming) {
            this.roaming = roaming;
            return this;
        }

        public Builder start(RpcPoi start) {
            this.start = start;
            return this;
        }

        public Builder dest(RpcPoi dest) {
            this.dest = dest;
            return this;
        }

        /**
         * Read back through isDestinationPage() on the built config.
         */
        public Builder setDestinationPage(boolean isDestinationPage) {
            this.isDestinationPage = isDestinationPage;
            return this;
        }

        /**
         * Fields never set keep their Java defaults: null for references, false for booleans, 0
         * for ints.
         */
        public CommonSelectorParamConfig build() {
            return new CommonSelectorParamConfig(poiConfirmMode, context, map, token, bizId, accKey, phone, roaming,
                    passengerId, start, dest, orderDest, poiconfirmBaseInfo, requesterType, fromSrcTag, callerId,
                    orderId, isDestinationPage, null);
        }
    }
}
