/*
 * Keeps the login screens' configuration in static fields shared by the whole process. The app
 * sets switches, law-clause texts and a text adapter, and the screens read them back. The getters
 * from isSensitiveInfoEncrypt onward return fixed values and have no setter, so the app cannot
 * change those answers. Defaults start on for the real-name entrance, login-with-problem, law
 * cache and weak password, and off for home back and retrieve close.
 */
package com.didi.unifylogin.api;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.config.ConfigType;

import java.util.ArrayList;
import java.util.List;

/**
 * The switches and texts of the login screens, set by the app through LoginConfigApi.
 */
public class LoginPreferredConfig {
    /**
     * Answered whenever no adapter is set, so getTextAdapter never returns null.
     */
    private static final LoginTextAdapter DEFAULT_TEXT_ADAPTER = new LoginTextAdapter();

    private static LoginTextAdapter textAdapter;
    /**
     * Returned as is by getResDataAdapter, so callers must handle null.
     */
    private static LoginResDataAdapter resDataAdapter;
    private static boolean homeCanBack;
    private static boolean showRealNameEntrance = true;
    private static boolean closeRetrieve;
    private static boolean showLoginWithProblem = true;
    private static boolean lawCbUseCache = true;
    private static boolean useWeakPwd = true;
    private static String lawHint;
    private static String lawUrl;
    private static String lawScene;
    /**
     * The getter returns this very list, so callers add to and read from one shared mutable
     * instance.
     */
    private static final List<OptionalClause> optionalClauseList = new ArrayList<>();

    /** An optional agreement the user may tick on the home screen. */
    public static class OptionalClause {
        public String name;
        public String url;
        public String scene;
    }

    /**
     * The messenger is not consulted; every screen gets the same adapter.
     */
    public static LoginTextAdapter getTextAdapter(FragmentMessenger messenger) {
        return textAdapter == null ? DEFAULT_TEXT_ADAPTER : textAdapter;
    }

    public static void setTextAdapter(LoginTextAdapter adapter) {
        textAdapter = adapter;
    }

    public static LoginResDataAdapter getResDataAdapter() {
        return resDataAdapter;
    }

    public static boolean isHomeCanBack() {
        return homeCanBack;
    }

    public static void setHomeCanBack(boolean canBack) {
        homeCanBack = canBack;
    }

    public static boolean isShowRealNameEntrance() {
        return showRealNameEntrance;
    }

    public static void setShowRealNameEntrance(boolean show) {
        showRealNameEntrance = show;
    }

    public static boolean isCloseRetrieve() {
        return closeRetrieve;
    }

    public static void setCloseRetrieve(boolean close) {
        closeRetrieve = close;
    }

    public static boolean isShowLoginWithProblem() {
        return showLoginWithProblem;
    }

    public static void setShowLoginWithProblem(boolean show) {
        showLoginWithProblem = show;
    }

    /**
     * All three values are replaced together, so passing nulls clears the whole clause.
     */
    public static void setLawClause(String hint, String url, String scene) {
        lawHint = hint;
        lawUrl = url;
        lawScene = scene;
    }

    public static String getLawHint() {
        return lawHint;
    }

    public static String getLawUrl() {
        return lawUrl;
    }

    public static String getLawScene() {
        return lawScene;
    }

    public static void setLawCbUseCache(boolean useCache) {
        lawCbUseCache = useCache;
    }

    public static void setUseWeakPwd(boolean weakPwd) {
        useWeakPwd = weakPwd;
    }

    public static List<OptionalClause> getOptionalClauseList() {
        return optionalClauseList;
    }

    /** Phone numbers, ID numbers and names travel RSA-encrypted when on. */
    public static boolean isSensitiveInfoEncrypt() {
        // Fixed at false.
        return false;
    }

    public static boolean isPasswordEncrypt() {
        return false;
    }

    /** Shows a registration toast to users signing up. */
    public static boolean isDistinguishSignup() {
        return false;
    }

    /**
     * Fixed at CONTROL; there is no setter.
     */
    public static ConfigType isEnableNewRetrieve() {
        return ConfigType.CONTROL;
    }

    public static boolean isEnablePrefetchRefresh() {
        return false;
    }

    /** TREATMENT asks for the agreement in a dialog instead of a tip. */
    public static ConfigType isRemindLawByDialog() {
        // Fixed at CONTROL, so the dialog form is not chosen.
        return ConfigType.CONTROL;
    }

    public static int getLawHintTextColorId() {
        return R.color.login_unify_color_law_hint;
    }

    /** Text of the personal-information policy; none set here. */
    public static String getPISHint() {
        return null;
    }

    public static int getPISHintResId() {
        // Answers -1 alongside the null PIS text and url.
        return -1;
    }

    public static String getPISUrl() {
        return null;
    }

    /**
     * Empty text rather than null, unlike the PIS hint and url.
     */
    public static String getPISScene() {
        return "";
    }

    /** Theme the login screens read their colours and icons from. */
    public static int getThemeResInt() {
        return R.style.LoginUnifyTheme;
    }
}
