package com.didi.unifylogin.utils.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone number helpers of the login screens.
 */
public class PhoneUtils {

    /** The digits of a number as typed ("138 0013 8000" gives "13800138000"). */
    public static String toNormalPhone(String phone) {
        if (phone == null) {
            return null;
        }
        // Every non-digit is dropped, including a leading '+'. For example, "+86 138 0013 8000"
        // gives "8613800138000".
        return phone.replaceAll("[^0-9]", "");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNum(String phone) {
        String normal = toNormalPhone(phone);
        // "+86 13800138000" fails: its 13 digits start with 8, not 1.
        return normal != null && normal.matches("1\\d{10}");
    }

    /** Hides the middle four digits of an 11-digit number ("138****8000"). */
    public static String hideMiddleDigital(String phone) {
        // This works on the string as given, not on its digits. Strings shorter than 11 characters
        // are returned unchanged.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Opens the dialer with the number; nothing is called without the user. */
    public static void actionCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets the dialer start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
