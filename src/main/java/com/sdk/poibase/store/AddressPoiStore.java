/*
 * Process-wide key/value store named "didimap_address", built on BaseStore, that persists objects
 * as Gson JSON text. putJsonObj and putAndSave serialize values to strings before saving.
 * getString is the single read path: it accepts either raw bytes or a String from the base store.
 * The object, list and int getters all parse that string.
 */
package com.sdk.poibase.store;

import android.content.Context;

import com.didi.sdk.store.BaseStore;

import java.util.List;

public class AddressPoiStore extends BaseStore {
    /**
     * Created lazily by getInstance; the Context from the first call is the one kept for every
     * later call.
     */
    private static AddressPoiStore store;
    private Context mContext;

    private static void init(Context context) {
        // The class lock ensures two racing first calls create only one instance; getInstance's
        // unlocked check only skips the lock once the instance exists.
        synchronized (AddressPoiStore.class) {
            if (store == null) {
                store = new AddressPoiStore(context);
            }
        }
    }

    public static AddressPoiStore getInstance(Context context) {
        if (store == null) {
            init(context);
        }
        return store;
    }

    private AddressPoiStore(Context context) {
        super("didimap_address");
        this.mContext = context;
    }

    public void putJsonObj(String key, Object value) {
        // Null values are ignored, so putting null never clears an existing key; remove does that.
        if (value == null) {
            return;
        }
        putAndSave(mContext, key, JsonUtil.jsonFromObject(value));
    }

    public <T> T getJsonObj(String key, Class<T> clazz) {
        String string = getString(key, null);
        if (string == null) {
            return null;
        }
        return JsonUtil.objectFromJson(string, clazz);
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        String string = getString(key, null);
        if (string == null) {
            return null;
        }
        return JsonUtil.jsonToList(string, clazz);
    }

    public String getString(String key, String defaultValue) {
        Object ret = this.getInner(key);
        // Byte values are decoded with the platform default charset.
        if (ret instanceof byte[]) {
            return new String((byte[]) ret);
        } else {
            return ret instanceof String ? (String)ret : defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        // Passing the default as text makes a missing key parse back to it, e.g. default 3 → "3" →
        // 3; a non-numeric stored value also ends in the default through the catch.
        String string = this.getString(key, defaultValue + "");

        try {
            return Integer.valueOf(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void putAndSave(String key, int value) {
        super.putAndSave(mContext, key, value + "");
    }

    public void putAndSave(String key, String value) {
        super.putAndSave(mContext, key, value);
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
