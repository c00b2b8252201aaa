/*
 * Persists each user's home POI, company POI and update timestamp in an AddressPoiStore, under
 * keys ending in the user id, with POIs held as Gson JSON. An empty string means no address:
 * saving writes it for a null POI or one without base_info, and reading turns it into null, as it
 * does unparseable JSON. A null context or empty user id makes every method do nothing and return
 * 0 or null.
 */
package com.sdk.poibase.homecompany;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.store.AddressPoiStore;

public class AddressStore {
    /**
     * Cached after the first lookup, so contexts passed in later are not used to fetch it again.
     */
    private static AddressPoiStore poiStore;

    private static AddressPoiStore getInstance(Context context) {
        if (poiStore == null) {
            poiStore = PoiStoreWrapper.getInstance(context);
        }
        return poiStore;
    }

    public static void saveUpdateTime(Context context, String userId, int updateTime) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }

        // The key ends in the user id, so each user keeps a separate timestamp; 0 comes back when
        // none is saved.
        getInstance(context).putAndSave("home_and_company_update_time_key_" + userId, updateTime);
    }

    public static int getUpdateTime(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return 0;
        }

        return getInstance(context).getInt("home_and_company_update_time_key_" + userId, 0);
    }

    public static void saveHome(Context context, String userId, RpcPoi home) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }

        AddressPoiStore store = getInstance(context);
        String json;
        if (home == null || home.base_info == null) {
            json = "";
        } else {
            // Sets srctag on the caller's own object before serializing, so the passed POI is
            // changed too.
            home.base_info.srctag = "home";
            json = new Gson().toJson(home);

        }
        // An empty string is written rather than the key being removed, and getHome reads it back
        // as null.
        store.putAndSave("home_poi_data_key_" + userId, json);

    }

    public static RpcPoi getHome(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return null;
        }

        AddressPoiStore store = getInstance(context);
        String json = store.getString("home_poi_data_key_" + userId, "");

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        RpcPoi home = null;
        try {
            home = gson.fromJson(json, RpcPoi.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return home;

    }

    public static void saveCompany(Context context, String userId, RpcPoi company) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        AddressPoiStore store = getInstance(context);
        String json;
        if (company == null || company.base_info == null) {
            json = "";
        } else {
            company.base_info.srctag = "company";
            json = new Gson().toJson(company);

        }

        store.putAndSave("company_poi_data_key_" + userId, json);
    }

    public static RpcPoi getCompany(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return null;
        }
        AddressPoiStore store = getInstance(context);
        String json = store.getString("company_poi_data_key_" + userId, "");

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        RpcPoi company = null;
        try {
            company = gson.fromJson(json, RpcPoi.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return company;

    }
}
