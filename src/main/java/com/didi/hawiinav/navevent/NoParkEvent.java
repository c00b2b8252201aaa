/*
 * Carries one route event as a value: a state and a flash state; start, end and icon positions
 * with their coordinate indexes; start and end offset rates; event, route and link ids; and a
 * force-update flag. Instances come only from Builder, which gathers values through chained
 * setters and copies them into a new object in build(). The class has getters but no setters, so a
 * built event's fields do not change afterwards.
 */
package com.didi.hawiinav.navevent;

import com.didi.map.outer.model.LatLng;

public class NoParkEvent {
    private int state;
    private int flashState;
    private String topContent;
    private String bottomContent;
    /**
     * Each position and its coordinate index are stored separately, and nothing here checks that
     * the two agree; the same holds for the end and icon pairs.
     */
    private LatLng startPos;
    private int startCoorIdx;
    private LatLng endPos;
    private int endCoorIdx;
    private int iconCoorIdx;
    private LatLng iconPos;
    private int eventId;
    private long routeId;
    private long linkId;
    private boolean forceUpdate;
    private float startOffsetRate;
    private float endOffsetRate;

    /**
     * Private, so Builder.build() is the only way to create an instance.
     */
    private NoParkEvent() {}

    public int getState() {
        return state;
    }

    public int getFlashState() {
        return flashState;
    }

    public LatLng getStartPos() {
        return startPos;
    }
    
    public int getStartCoorIdx() {
        return startCoorIdx;
    }

    public LatLng getEndPos() {
        return endPos;
    }

    public int getEndCoorIdx() {
        return endCoorIdx;
    }
    
    public int getIconCoorIdx() {
        return iconCoorIdx;
    }

    public LatLng getIconPos() {
        return iconPos;
    }
    
    public int getEventId() {
        return eventId;
    }

    public long getRouteId() {
        return routeId;
    }

    public long getLinkId() {
        return linkId;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public float getStartOffsetRate() {
        return startOffsetRate;
    }

    public float getEndOffsetRate() {
        return endOffsetRate;
    }

    @Override
    public String toString() {
        return "NoParkEvent{" +
                "state=" + state +
                ", flashState=" + flashState +
                ", topContent='" + topContent + '\'' +
                ", bottomContent='" + bottomContent + '\'' +
                ", startPos=" + startPos +
                ", startCoorIdx=" + startCoorIdx +
                ", endPos=" + endPos +
                ", endCoorIdx=" + endCoorIdx +
                ", iconCoorIdx=" + iconCoorIdx +
                ", iconPos=" + iconPos +
                ", eventId=" + eventId +
                ", routeId=" + routeId +
                ", linkId=" + linkId +
                ", forceUpdate=" + forceUpdate +
                '}';
    }

    /**
     * Fields that are never set keep Java defaults: 0 for numbers, null for positions and text,
     * and false for forceUpdate. As a result, build() never fails on missing values.
     */
    public static class Builder {
        private int state;
        private int flashState;
        private String topContent;
        private String bottomContent;
        private LatLng startPos;
        private int startCoorIdx;
        private LatLng endPos;
        private int endCoorIdx;
        private int iconCoorIdx;
        private LatLng iconPos;
        private int eventId;
        private long routeId;
        private long linkId;
        private boolean forceUpdate;
        private float startOffsetRate;
        private float endOffsetRate;

        public Builder() {}

        /**
         * Each setter returns this, so calls can be chained and finished with build().
         */
        public Builder setState(int state) {
            this.state = state;
            return this;
        }

        public Builder setFlashState(int flashState) {
            this.flashState = flashState;
            return this;
        }

        public Builder setStartPos(LatLng startPos) {
            this.startPos = startPos;
            return this;
        }

        public Builder setStartCoorIdx(int coorIdx) {
            this.startCoorIdx = coorIdx;
            return this;
        }

        public Builder setEndPos(LatLng endPos) {
            this.endPos = endPos;
            return this;
        }

        public Builder setEndCoorIdx(int coorIdx) {
            this.endCoorIdx = coorIdx;
            return this;
        }
        
        public Builder setIconCoorIdx(int coorIdx) {
            this.iconCoorIdx = coorIdx;
            return this;
        }

        public Builder setIconPos(LatLng iconPos) {
            this.iconPos = iconPos;
            return this;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setRouteId(long routeId) {
            this.routeId = routeId;
            return this;
        }

        public Builder setLinkId(long linkId) {
            this.linkId = linkId;
            return this;
        }

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder setStartOffsetRate(float startOffsetRate) {
            this.startOffsetRate = startOffsetRate;
            return this;
        }

        public Builder setEndOffsetRate(float endOffsetRate) {
            this.endOffsetRate = endOffsetRate;
            return this;
        }

        /**
         * Makes a new instance on every call, so one builder can produce several events and later
         * setter calls leave events already built unchanged. LatLng objects are shared by
         * reference, not copied.
         */
        public NoParkEvent build() {
            NoParkEvent yawEvent = new NoParkEvent();
            yawEvent.state = state;
            yawEvent.topContent = topContent;
            yawEvent.bottomContent = bottomContent;
            yawEvent.startPos = startPos;
            yawEvent.startCoorIdx = startCoorIdx;
            yawEvent.startOffsetRate = startOffsetRate;
            yawEvent.endPos = endPos;
            yawEvent.endCoorIdx = endCoorIdx;
            yawEvent.endOffsetRate = endOffsetRate;
            yawEvent.iconPos = iconPos;
            yawEvent.iconCoorIdx = iconCoorIdx;
            yawEvent.flashState = flashState;
            yawEvent.eventId = eventId;
            yawEvent.routeId = routeId;
            yawEvent.linkId = linkId;
            yawEvent.forceUpdate = forceUpdate;
            return yawEvent;
        }
    }
}
