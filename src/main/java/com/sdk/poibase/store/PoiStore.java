/*
 * Process-wide key/value store named "didimap", built on BaseStore, used here for boolean flags.
 * Flags are saved as the text "true" or "false" and parsed back on read. MapPoiStoreWrapper
 * obtains it through getInstance.
 */
package com.sdk.poibase.store;

import android.content.Context;

import com.didi.sdk.store.BaseStore;

public class PoiStore extends BaseStore {
    private static PoiStore store;
    private Context mContext;

    private static void init(Context context) {
        // The class lock ensures racing first calls build only one instance.
        synchronized (PoiStore.class) {
            if (store == null) {
                store = new PoiStore(context);
            }
        }
    }

    public static PoiStore getInstance(Context context) {
        if (store == null) {
            init(context);
        }
        return store;
    }

    private PoiStore(Context context) {
        super("didimap");
        this.mContext = context;
    }

    public String getString(String key, String defaultValue) {
        Object ret = this.getInner(key);
        if (ret instanceof byte[]) {
            return new String((byte[]) ret);
        } else {
            return ret instanceof String ? (String)ret : defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // A missing key becomes the default's text, which parses back to the default;
        // Boolean.valueOf maps any text other than "true" (ignoring case) to false.
        String string = this.getString(key, defaultValue + "");

        try {
            return Boolean.valueOf(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void putAndSave(String key, boolean value) {
        // Saved as string text so that getBoolean can parse it back.
        super.putAndSave(mContext, key, value + "");
    }

    public Object getInner(String key) {
        return super.getInner(mContext, key);
    }

    @Override
    public void remove(String key) {
        super.remove(key);
        super.wipe(key);
    }

}
