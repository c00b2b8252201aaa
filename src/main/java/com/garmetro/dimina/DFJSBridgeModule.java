package com.garmetro.dimina;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's bridge module: it carries the host's messages (such as a tapped push) to the mini
 * programs that are running.
 */
@DMServiceSubBridgeModule(level = 0, preCreateInstance = true)
public class DFJSBridgeModule extends BaseServiceModule {
    /**
     * Every instance created and not yet destroyed; all access holds this list's lock.
     */
    private static final List<DFJSBridgeModule> sModules = new ArrayList<>();

    public DFJSBridgeModule(DMMina dmMina) {
        super(dmMina);
        synchronized (sModules) {
            // Added on creation and removed in onDestroy, so destroyed modules get no messages.
            sModules.add(this);
        }
    }

    /**
     * Sends {type, data} as the event {@code event} to the service of every running mini program.
     */
    public static void sendMessage(String event, String type, JSONObject data) {
        JSONObject message = new JSONObject();
        JSONUtil.put(message, "type", type);
        JSONUtil.put(message, "data", data);
        List<DFJSBridgeModule> modules;
        synchronized (sModules) {
            // A copy is taken under the lock so sending runs outside it, and modules created or
            // destroyed meanwhile cannot disturb the loop.
            modules = new ArrayList<>(sModules);
        }
        for (DFJSBridgeModule module : modules) {
            // With no module registered, the message goes nowhere.
            module.mDimina.getMessageTransfer().sendMessageToServiceFromNative(event, message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (sModules) {
            sModules.remove(this);
        }
    }
}
