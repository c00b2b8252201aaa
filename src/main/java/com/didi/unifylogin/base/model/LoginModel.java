package com.didi.unifylogin.base.model;

import android.content.Context;

import com.didi.unifylogin.base.api.ILoginNetBiz;
import com.didi.unifylogin.base.net.LoginNet;
import com.didi.unifylogin.mock.LoginMock;

/**
 * Gives the presenters their passport client: the mock one while LoginMock.IS_MOCK is set,
 * otherwise the network one.
 */
public class LoginModel {
    /**
     * Both conditions must hold. With IS_MOCK on but no mock client registered, the network client
     * is still returned.
     */
    public static ILoginNetBiz getNet(Context context) {
        if (LoginMock.IS_MOCK && LoginMock.getNetBiz() != null) {
            return LoginMock.getNetBiz();
        }
        return LoginNet.getInstance();
    }
}
