/*
 * Returns the shared PoiStore after making sure, once per process, that "didimap" is among the
 * business ids reported by the global ConstantHolder listener. If the id is absent, the ids the
 * current listener reports are copied. A replacement listener is then installed that returns those
 * ids plus "didimap".
 */
package com.sdk.poibase.util;

import android.content.Context;

import com.didi.sdk.dependency.ConstantHolder;
import com.didi.sdk.dependency.ConstantListener;
import com.sdk.poibase.store.PoiStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapPoiStoreWrapper {

    /**
     * Set after the first check, so later calls go straight to the store.
     */
    private static boolean isChecked = false;

    /**
     * 获得poiStore
     */
    public static PoiStore getPoiStore(Context context) {
        if (!isChecked) {
            ConstantListener constantListener = ConstantHolder.getInstance().getConstantListener();
            // The list is a snapshot taken now; the replacement listener returns these fixed ids
            // instead of asking the previous listener again.
            final List<String> list = new ArrayList<>();
            if (constantListener != null) {
                Collections.addAll(list, ConstantHolder.getInstance().getConstantListener().getBusinessIds());
            }
            if (!list.contains("didimap")) {
                list.add("didimap");
                ConstantHolder.getInstance().setConstantListener(new ConstantListener() {
                    @Override
                    public String[] getBusinessIds() {
                        return list.toArray(new String[list.size()]);
                    }
                });
            }
            isChecked = true;
        }
        // The application context is passed so the singleton does not hold on to a shorter-lived
        // context such as an Activity.
        return PoiStore.getInstance(context.getApplicationContext());
    }

}
