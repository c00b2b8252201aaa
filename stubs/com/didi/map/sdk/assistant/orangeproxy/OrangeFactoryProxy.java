// Stand-in for the voice-assistant SDK's presenter factory (com.didi.map.sdk.assistant, not
// served): there is no voice assistant here, so no presenter is made.
package com.didi.map.sdk.assistant.orangeproxy;

import android.app.Activity;
import android.os.Bundle;

public class OrangeFactoryProxy {
    public static Object makePresenter(Activity activity, String page, Bundle bundle) {
        return null;
    }
}
