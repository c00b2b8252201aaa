package com.didi.sdk.map.mappoiselect.recommend.util;

import com.didi.sdk.map.common.base.recommend.util.CommonRecommendMarkerTextRules;

/**
 * The line-folding rules of a recommended departure's name: the same rules as the common
 * recommended points' (CommonRecommendMarkerTextRules).
 */
public class RecommendMarkerTextRules {
    /**
     * This only delegates, so a change to the folding rules must be made in
     * CommonRecommendMarkerTextRules, which both share.
     */
    public static String rule(String originText, int[] clipKey) {
        return CommonRecommendMarkerTextRules.rule(originText, clipKey);
    }

    public static String[] breakLine(String line) {
        return CommonRecommendMarkerTextRules.breakLine(line);
    }
}
