/*
 * Plain data holder for an event with a position, route data, bubble texts, image and video links,
 * and counts. All fields are public and mutable except the bubble text list. That list is final
 * and starts empty, so it is never null and is filled in place. getThumbnailUrl chooses which
 * thumbnail link to return, and toString writes out every field as one string.
 */
package com.didi.map.base;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ExplainEvent {
    public int eventType;
    public int eventSource;
    public LatLng latLng;
    public String eventId;
    public int coorIndex;
    public int shapeOffset;
    public String routeName;
    public final List<String> bubbleTextList = new ArrayList<>();
    public int bubbleType;
    public long routeId;
    public String thumbnailUrl;
    public String imgUrl;
    public String vThumbnailUrl;
    public String vImgUrl;
    public int eta;
    public int eda;
    public String jamVideoImgUrl;
    public int eventUsefulCount;
    public int eventUseLessCount;
    public long trafficEventId;

    public int imgInterval;

    public String imgSource;

    public ExplainEvent() {

    }

    /**
     * Prefers vThumbnailUrl over thumbnailUrl. TextUtils.isEmpty treats null and empty alike, so
     * an empty vThumbnailUrl with thumbnailUrl a.jpg yields a.jpg, and both empty yields null.
     */
    public String getThumbnailUrl() {
        if (!TextUtils.isEmpty(vThumbnailUrl)) {
            return vThumbnailUrl;
        } else if (!TextUtils.isEmpty(thumbnailUrl)) {
            return thumbnailUrl;
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints both raw thumbnail fields rather than the choice getThumbnailUrl makes. String
        // fields are quoted, so a null one shows as 'null'.
        return "ExplainEvent{" +
                "eventId='" + eventId + '\'' +
                ", trafficEventId=" + trafficEventId +
                ", eventType=" + eventType +
                ", eventSource=" + eventSource +
                ", latLng=" + latLng +
                ", coorIndex=" + coorIndex +
                ", shapeOffset=" + shapeOffset +
                ", routeName='" + routeName + '\'' +
                ", bubbleTextList=" + bubbleTextList +
                ", bubbleType=" + bubbleType +
                ", routeId=" + routeId +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", vThumbnailUrl='" + vThumbnailUrl + '\'' +
                ", vImgUrl='" + vImgUrl + '\'' +
                ", eta=" + eta +
                ", eda=" + eda +
                ", jamVideoImgUrl='" + jamVideoImgUrl + '\'' +
                ", eventUsefulCount=" + eventUsefulCount +
                ", eventUseLessCount=" + eventUseLessCount +
                ", imgInterval=" + imgInterval +
                ", imgSource='" + imgSource + '\'' +
                '}';
    }
}
