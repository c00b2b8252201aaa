/*
 * Makes sure the global business-id list has the id the address store needs before handing out the
 * shared AddressPoiStore. It copies the ids from any registered ConstantListener. Only when the
 * needed id is missing does it register a new listener returning the extended list; otherwise the
 * registered listener stays as it is.
 */
package com.sdk.poibase.homecompany;

import android.content.Context;

import com.didi.sdk.dependency.ConstantHolder;
import com.didi.sdk.dependency.ConstantListener;
import com.sdk.poibase.store.AddressPoiStore;

import java.util.ArrayList;
import java.util.Collections;

public class PoiStoreWrapper {

    public static AddressPoiStore getInstance(Context context) {
        ConstantListener constantListener = ConstantHolder.getInstance().getConstantListener();
        final ArrayList<String> list = new ArrayList<>();
        if (constantListener != null) {
            Collections.addAll(list, ConstantHolder.getInstance().getConstantListener().getBusinessIds());
        }

        // 确保业务 id 列表中包含地址存储所需的 id
        if (!list.contains("didimap_address")) {
            list.add("didimap_address");
            ConstantHolder.getInstance().setConstantListener(new ConstantListener() {
                @Override
                public String[] getBusinessIds() {
                    return list.toArray(new String[list.size()]);
                }
            });
        }

        return AddressPoiStore.getInstance(context);
    }

}
