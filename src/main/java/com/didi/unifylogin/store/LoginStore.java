/*
 * Keeps the signed-in user and login options in a lazily built singleton. Stored values go through
 * getString, putString and remove, which use the preferences set by init and an in-memory map
 * before it. User type, the validity and refresh flags, the law check and the temporary token sit
 * in plain fields and last only as long as the process. isLoginNow, isNewPhone and getRole derive
 * their answers from stored strings, and loginOutClean drops the current user's keys while keeping
 * the others.
 */
package com.didi.unifylogin.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login state kept across starts: token, uid, phone and role of the signed-in user, plus the
 * login types on offer and a few flags. Values are written to the app's preferences at once and
 * read back from them, so a new start sees the last login.
 */
public class LoginStore {
    private static final String SP_NAME = "one_login_store";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UID = "uid";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ROLE = "role";
    private static final String KEY_DOUBLE_ID = "double_id";
    private static final String KEY_BIZ_STATUS = "biz_status";
    private static final String KEY_HIDE_EMAIL = "hide_email";
    private static final String KEY_LOGIN_TYPES = "login_types";
    private static final String KEY_LOGIN_TYPE_TIME = "login_type_time";
    private static final String KEY_THIRD_CHANNEL = "third_channel";
    private static final String KEY_LOGGED_BEFORE = "logged_before";

    /**
     * volatile lets the double-checked locking in getInstance hand every thread a fully built
     * store.
     */
    private static volatile LoginStore instance;

    /**
     * This stays null until init; each read and write checks it to pick the preferences or the
     * memory map.
     */
    private SharedPreferences sp;
    /** Used until init gives a context. */
    private final Map<String, Object> memory = new HashMap<>();

    private int appId;
    private int userType;
    private boolean loginTypeValidity;
    /**
     * Starts true, so a refresh may run until setExecuteRefreshMark(false).
     */
    private boolean executeRefreshMark = true;
    private boolean optLawChecked;
    private String source;
    private String temporaryToken;
    private String verifyComment;
    private String verifySessionId;

    public static LoginStore getInstance() {
        if (instance == null) {
            synchronized (LoginStore.class) {
                if (instance == null) {
                    instance = new LoginStore();
                }
            }
        }
        return instance;
    }

    /**
     * Call this before any write: once sp is set, reads look only at the preferences, and values
     * put in the memory map earlier are no longer seen.
     */
    public void init(Context context, int appId) {
        this.sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        this.appId = appId;
    }

    private String getString(String key) {
        if (sp != null) {
            return sp.getString(key, null);
        }
        Object v = memory.get(key);
        return v == null ? null : v.toString();
    }

    private void putString(String key, String value) {
        if (sp != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next getString already returns the value.
            sp.edit().putString(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    private void remove(String key) {
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
        // The key is cleared from memory as well, so a value written before init is dropped too.
        memory.remove(key);
    }

    public int getAppId() {
        return appId;
    }

    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public void setAndSaveToken(String token) {
        putString(KEY_TOKEN, token);
        // Any saved token, even null, marks the device as having had a login; isNewPhone reads
        // this mark and loginOutClean leaves it in place.
        putString(KEY_LOGGED_BEFORE, "1");
    }

    public String getUid() {
        return getString(KEY_UID);
    }

    public void setAndSaveUid(String uid) {
        putString(KEY_UID, uid);
    }

    public String getPhone() {
        return getString(KEY_PHONE);
    }

    public void setAndSavePhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    public int getRole() {
        String role = getString(KEY_ROLE);
        try {
            // Missing or non-numeric text gives 0: "3" gives 3, while "" or "x" gives 0.
            return TextUtils.isEmpty(role) ? 0 : Integer.parseInt(role);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setAndSaveRole(int role) {
        putString(KEY_ROLE, String.valueOf(role));
    }

    /** Logged in while a token is kept. */
    public boolean isLoginNow() {
        return !TextUtils.isEmpty(getToken());
    }

    /** No one has signed in on this device yet. */
    public boolean isNewPhone() {
        return TextUtils.isEmpty(getString(KEY_LOGGED_BEFORE));
    }

    /** The gatekeeper said the number has no account yet (user type 1). */
    public boolean isNewUser() {
        return userType == 1;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAndSaveDoubleId(boolean doubleId) {
        // Kept as the text "true" or "false".
        putString(KEY_DOUBLE_ID, String.valueOf(doubleId));
    }

    public void setAndSaveBizStatus(String bizStatus) {
        putString(KEY_BIZ_STATUS, bizStatus);
    }

    public void setAndSaveHideEmail(String hideEmail) {
        putString(KEY_HIDE_EMAIL, hideEmail);
    }

    public List<String> getAvailableLoginType() {
        String json = getString(KEY_LOGIN_TYPES);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Parses a new list on each call; the stored text ["a","b"] gives a two-element list.
        return new Gson().fromJson(json, new TypeToken<List<String>>() { }.getType());
    }

    public void setAvailableLoginType(List<String> loginTypes) {
        // With preferences, putString with a null value removes the key; in memory the key maps to
        // null. Either way the getter then returns null.
        putString(KEY_LOGIN_TYPES, loginTypes == null ? null : new Gson().toJson(loginTypes));
    }

    public String getLoginTypeRequestTime() {
        return getString(KEY_LOGIN_TYPE_TIME);
    }

    public void setLoginTypeRequestTime(String time) {
        putString(KEY_LOGIN_TYPE_TIME, time);
    }

    public boolean getLoginTypeValidity() {
        return loginTypeValidity;
    }

    public void setAndSaveLoginTypeValidity(boolean validity) {
        // Kept only in the field, not in the preferences, so it resets when the process ends.
        this.loginTypeValidity = validity;
    }

    public boolean canExecuteRefresh() {
        return executeRefreshMark;
    }

    public void setExecuteRefreshMark(boolean mark) {
        this.executeRefreshMark = mark;
    }

    public String getThirdLoginChannel() {
        return getString(KEY_THIRD_CHANNEL);
    }

    public void setThirdLoginChannel(String channel) {
        putString(KEY_THIRD_CHANNEL, channel);
    }

    public boolean isOptLawChecked() {
        return optLawChecked;
    }

    public void setOptLawChecked(boolean checked) {
        this.optLawChecked = checked;
    }

    public String getSource() {
        return source;
    }

    public String getTemporaryToken() {
        return temporaryToken;
    }

    public String getVerifyComment() {
        return verifyComment;
    }

    public String getVerifySessionId() {
        return verifySessionId;
    }

    /**
     * Forgets the signed-in user: token, uid, phone and role.
     */
    public void loginOutClean() {
        // Login types, their request time, the third-party channel, the double id and the
        // logged-before mark are kept, so after logout isNewPhone still answers as before.
        remove(KEY_TOKEN);
        remove(KEY_PHONE);
        remove(KEY_UID);
        remove(KEY_ROLE);
        remove(KEY_BIZ_STATUS);
        remove(KEY_HIDE_EMAIL);
        temporaryToken = null;
    }
}
