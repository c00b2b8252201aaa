// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// The engine's process service: it offers no binder, so clients never connect.
package com.didi.aoe.sercive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AoeProcessService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
