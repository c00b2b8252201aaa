// Stand-in for the third-party sign-in SDK (com.didi.thirdpartylogin.base): the registry of sign-in
// providers. It keeps the providers added to it and the one-key provider set on it; none are added
// in this app, so the lists are empty and the one-key provider is null.
package com.didi.thirdpartylogin.base;

import com.didi.thirdpartylogin.base.onekey.AbsOneKeyLogin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThirdPartyLoginManager {
    private static final List<AbsThirdPartyLoginBase> thirdPartyLogins = new CopyOnWriteArrayList<>();
    private static AbsOneKeyLogin absOneKeyLogin;

    public static void addThirdPartyLogin(AbsThirdPartyLoginBase login) {
        thirdPartyLogins.add(login);
    }

    public static List<AbsThirdPartyLoginBase> getThirdPartyLogins() {
        return thirdPartyLogins;
    }

    /** Drops the providers that say they cannot run on this device. */
    public static void filterUnsupported() {
        List<AbsThirdPartyLoginBase> unsupported = new ArrayList<>();
        for (AbsThirdPartyLoginBase login : thirdPartyLogins) {
            if (!login.isSupport()) {
                unsupported.add(login);
            }
        }
        thirdPartyLogins.removeAll(unsupported);
    }

    public static void setAbsOneKeyLogin(AbsOneKeyLogin oneKeyLogin) {
        absOneKeyLogin = oneKeyLogin;
    }

    public static AbsOneKeyLogin getAbsOneKeyLogin() {
        return absOneKeyLogin;
    }
}
