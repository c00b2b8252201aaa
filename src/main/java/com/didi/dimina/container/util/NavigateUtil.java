/*
 * Walks from the mini program to its current navigator, then to that navigator's current page
 * host, then to the host's page, and returns null as soon as any link in that chain is null.
 */
package com.didi.dimina.container.util;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.IPageHost;

public class NavigateUtil {
    public static DMMinaNavigatorDelegate getCurNavigator(DMMina mina) {
        return mina == null ? null : mina.getCurNavigator();
    }

    public static DMPage getCurPage(DMMina mina) {
        DMMinaNavigatorDelegate navigator = getCurNavigator(mina);
        IPageHost host = navigator == null ? null : navigator.getCurrentPage();
        return host == null ? null : host.getPage();
    }
}
