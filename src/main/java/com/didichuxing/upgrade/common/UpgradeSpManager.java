/*
 * Wraps one private SharedPreferences file named after the package plus _preferences. Typed
 * getters fall back to the given default, and each setter writes a single key in its own editor.
 */
package com.didichuxing.upgrade.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.upgrade.util.SystemUtil;

public class UpgradeSpManager {
    private static UpgradeSpManager instance;
    private SharedPreferences sharedPreferences;

    private UpgradeSpManager(Context context) {
        this.sharedPreferences = context.getApplicationContext().getSharedPreferences(SystemUtil.getPackageName() + "_preferences", 0);
    }

    /**
     * The first caller's context fixes the instance, and contexts passed later are ignored; only
     * the application context is kept.
     */
    public static UpgradeSpManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeSpManager(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return this.sharedPreferences.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.sharedPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.sharedPreferences.getString(key, defValue);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putInt(key, value);
        applyToEditor(edit);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putString(key, value);
        applyToEditor(edit);
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putLong(key, value);
        applyToEditor(edit);
    }

    /**
     * apply updates the in-memory values at once, so a following get sees the new value, while the
     * disk write happens in the background.
     */
    private void applyToEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
