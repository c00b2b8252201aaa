/*
 * Lets the bridge show or hide the capsule button on the mini-program's current page, then reports
 * success through the callback.
 */
package com.didi.dimina.container.bridge;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.NavigateUtil;

public class CapsuleButtonSubJSBridge {
    private final DMMina mDmMina;

    public CapsuleButtonSubJSBridge(DMMina dmMina) {
        this.mDmMina = dmMina;
        LogUtil.i("LoadSubPackageSubJSBridge init");
    }

    public void setCapsuleButtonVisible(boolean res, CallbackFunction callbackFunction) {
        DMPage curPage = NavigateUtil.getCurPage(mDmMina);
        if (curPage != null) {
            curPage.setCapsuleButtonVisibility(res);
        }
        // Success is reported even when there is no current page and nothing was changed.
        CallBackUtil.onSuccess(callbackFunction);
    }
}
