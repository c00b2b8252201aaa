/*
 * String checks for quality reporting; the one shown tells whether text is a plain decimal
 * integer.
 */
package com.didichuxing.mas.sdk.quality.report.utils;

import android.text.TextUtils;

/**
 * 质量上报的通用工具。
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    /** @return 非空且只含十进制数字（可带前导负号）时为 true */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A lone "-" is not skipped as a sign, so it fails the digit test: "-12" passes, while "-"
        // and "1-2" fail.
        int start = str.charAt(0) == '-' && str.length() > 1 ? 1 : 0;
        for (int i = start; i < str.length(); i++) {
            // Character.isDigit also accepts Unicode digits from other scripts, not only 0-9.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
