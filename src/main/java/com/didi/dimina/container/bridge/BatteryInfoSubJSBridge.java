/*
 * Reports battery status to the mini-program bridge. The callback variant and the synchronous
 * variant build the same JSON object, a string batteryLevel and a boolean isCharging, through one
 * shared helper. Registering a null receiver for ACTION_BATTERY_CHANGED returns the sticky battery
 * intent without subscribing to updates. Only the charging flag is read from that intent; the
 * level comes from the configured adapter service.
 */
package com.didi.dimina.container.bridge;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONObject;

public class BatteryInfoSubJSBridge {
    private final DMMina mDmMina;

    BatteryInfoSubJSBridge(DMMina dimina) {
        this.mDmMina = dimina;
    }

    void getBatteryInfo(JSONObject paras, CallbackFunction callback) {
        try {
            CallBackUtil.onSuccess(getBatteryInfoSyncInner(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from reading becomes a fail callback that carries its message.
            CallBackUtil.onFail("batteryInfo 加载失败" + e.getMessage(), callback);
        }
    }

    JSONObject getBatteryInfoSync(JSONObject paras, CallbackFunction callback) {
        JSONObject result = null;
        try {
            result = getBatteryInfoSyncInner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when reading threw, so callers of the sync variant must handle a null result.
        return result;
    }

    private JSONObject getBatteryInfoSyncInner() {
        JSONObject jsonObject = new JSONObject();
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = mDmMina.getActivity().registerReceiver(null, ifilter);
        String batteryLevel = getBatteryLevel(batteryStatus);
        boolean batteryState = getBatteryState(batteryStatus);
        JSONUtil.put(jsonObject, "batteryLevel", batteryLevel);
        JSONUtil.put(jsonObject, "isCharging", batteryState);
        return jsonObject;
    }


    private boolean getBatteryState(Intent batteryStatus) {
        // 当前电池状态 (充电中 | 已充满)
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging; a missing status extra gives -1 and so false.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        return isCharging;
    }

    private String getBatteryLevel(Intent batteryStatus) {
        String batteryLevel = Dimina.getConfig().getAdapterConfig().getWsgService().getBatteryLevel(mDmMina.getActivity().getApplicationContext());
        return batteryLevel;
    }
}
