/*
 * Runs at application start as an IApplication service provider. It initialises MMKV storage
 * first. It then builds a Dimina4Di config with the application, debug off and a one-entry map
 * from the WeChat app ID to the origin ID, both read through DiminaHelper. Finally it initialises
 * Dimina4Di with that config and then StarBox.
 */
package com.garmetro.dimina;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dimina.container.secondparty.Dimina4Di;
import com.didi.dimina.starbox.StarBox;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mmkv.MMKV;
import com.garmetro.lifecycle_api.IApplication;

import java.util.HashMap;

@ServiceProvider(IApplication.class)
public class DiminaInit implements IApplication {
    @Override
    public void onCreate(Application application) {
        MMKV.initialize(application);
        Log.d("morning","dimina初始化");
        String rootDir = MMKV.getRootDir();
        // If MMKV reports no root directory after the first call, initialisation is attempted once
        // more.
        if (TextUtils.isEmpty(rootDir)) {
            MMKV.initialize(application);
        }
        Dimina4Di.Config config = new Dimina4Di.Config();
        config.setApp(application);
        config.setIsDebug(false);
        HashMap<String, String> wxIDtoAppIDMap = new HashMap<>();
        // The map holds exactly one entry keyed by the WeChat app ID, and the same ID is also set
        // as the config's WeChat app ID below.
        wxIDtoAppIDMap.put(DiminaHelper.getWXAppId(application), DiminaHelper.getOriginId(application));
        config.setWXIDtoAppIDMap(wxIDtoAppIDMap);
        config.setWxAppID(DiminaHelper.getWXAppId(application));

        Dimina4Di.init(config);
        StarBox.init(application);

    }

    /**
     * Teardown does nothing.
     */
    public void onDestroy(Application application) {
    }
}
