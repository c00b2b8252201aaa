/*
 * Static helpers around one-key login. Each helper looks up the third-party one-key login object
 * through ThirdPartyLoginManager. isOneKey tells the one-key channels apart from others purely by
 * name.
 */
package com.didi.unifylogin.onekey;

import android.content.Context;
import android.text.TextUtils;

import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.thirdpartylogin.base.onekey.OnGetPhoneListener;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

public class OneKeyLoginHelper {
 // token获取失败次数

    private static int tokenFailureCount;

    public static void openOneKey(ILoginBaseFragment fragment, Context context) {
        ThirdPartyLoginManager.getAbsOneKeyLogin();
    }

    public static OneKeyPhoneModel getOneKeyPhone() {
        ThirdPartyLoginManager.getAbsOneKeyLogin();
        return null;
    }


    public static String getOneKeyPhoneNum() {
        ThirdPartyLoginManager.getAbsOneKeyLogin();
        return null;
    }

    /**
     * Returns true only when getOneKeyPhoneNum returns a non-null, non-empty string.
     */
    public static boolean isFetchPhoneSuccess() {
        return !TextUtils.isEmpty(getOneKeyPhoneNum());
    }

    public static void tryPreFetchPhone(OnGetPhoneListener listener) {
        ThirdPartyLoginManager.getAbsOneKeyLogin();
    }

    public static String getChannel() {
        ThirdPartyLoginManager.getAbsOneKeyLogin();
        return "";
    }

    /**
     * Uses an exact, case-sensitive match against the two channel names. Null or any other string,
     * for example "OneKeyPhoneLogin", gives false.
     */
    public static boolean isOneKey(String channel) {
        if ("oneKeyAli".equals(channel) || "oneKeyCL".equals(channel)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setTokenFailureCount(int tokenFailureCount) {
        OneKeyLoginHelper.tokenFailureCount = tokenFailureCount;
    }
}
