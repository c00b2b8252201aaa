/*
 * Central switch for mock mode, plus the shared mock network object.
 */
package com.didi.unifylogin.mock;

import com.didi.unifylogin.base.api.ILoginNetBiz;

/**
 * 外界等调用层相关接口统一的mock类
 */
public class LoginMock {
    //mock标记，所有相关地方使用到mock方法，均由此来控制
    public static boolean IS_MOCK = false;
    //接口请求的mock类
    private static ILoginNetBiz netBiz;
    /**
     * Returns the static field unchanged; Java leaves it null until something assigns it.
     */
    public static ILoginNetBiz getNetBiz() {
        return netBiz;
    }

}
