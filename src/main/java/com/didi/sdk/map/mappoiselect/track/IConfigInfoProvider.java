package com.didi.sdk.map.mappoiselect.track;

/**
 * The page ids a departure pin's tracking events carry.
 */
public interface IConfigInfoProvider {
    /**
     * trackRecommend60Clicked sends these as entrance_page_id, caller_id and page_id.
     */
    String getEntrancePageId();

    String getCallerId();

    String getPageId();
}
