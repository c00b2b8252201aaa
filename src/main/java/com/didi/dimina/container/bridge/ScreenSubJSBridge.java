/*
 * Gives the JS bridge control of the mini program activity's screen: setting and reading
 * brightness, and switching keep-screen-on. The setters post their window change to the UI thread
 * through UIHandlerUtil and report success without waiting for that change to run. The getter
 * reads the window attributes directly on the calling thread.
 */
package com.didi.dimina.container.bridge;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScreenSubJSBridge {

    private final DMMina mDmMina;

    public ScreenSubJSBridge(DMMina dmMina) {
        mDmMina = dmMina;
    }

    void setScreenBrightness(JSONObject param, final CallbackFunction function) {
        if (param.has("value")) {
            final float value = (float) param.optDouble("value");
            // Brightness is a window fraction from 0 to 1, so 1.5 or -0.2 fails without touching
            // the window.
            if (value > 1f || value < 0) {
                CallBackUtil.onFail("error parameter", function);
            } else {
                UIHandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        Window window = mDmMina.getActivity().getWindow();
                        WindowManager.LayoutParams attr = window.getAttributes();
                        attr.screenBrightness = value;
                        window.setAttributes(attr);
                    }
                });
                CallBackUtil.onSuccess(function);
            }
        } else {
            // A missing value key fails with the same message as an out-of-range value.
            CallBackUtil.onFail("error parameter", function);
        }
    }

    void setKeepScreenOn(final JSONObject param, final CallbackFunction function) {
        UIHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // A missing keepScreenOn key reads as false, so the flag is cleared.
                if (param.optBoolean("keepScreenOn")) {
                    mDmMina.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    mDmMina.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        CallBackUtil.onSuccess(function);
    }

    void getScreenBrightness(JSONObject param, CallbackFunction function) {
        Map<String, Object> map = new HashMap<>(8);
        // With a window value of -1 and a system setting of 102, the result is 102 / 255 = 0.4; if
        // the setting is absent, the default of 125 gives about 0.49.
        float value = mDmMina.getActivity().getWindow().getAttributes().screenBrightness;
        // A negative window brightness means the system setting applies; scale it from 0..255 to 0..1
        map.put("value",
                value < 0 ? 1.0f * Settings.System.getInt(mDmMina.getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 125) / 255 : value);
        CallBackUtil.onSuccess(map, function);
    }
}
