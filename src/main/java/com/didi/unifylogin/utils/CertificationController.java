package com.didi.unifylogin.utils;

import android.app.Activity;
import android.net.Uri;

import com.didi.unifylogin.base.model.FragmentMessenger;

/**
 * Real-name pages (the four-element check, certification, agreements) opened as web pages.
 */
public class CertificationController {
    /** Set once the real-name page has been opened, so the screen re-checks when it comes back. */
    private static boolean alreadyCheck;

    /**
     * The flag is set before the page opens. It stays set even when no web view listener opens
     * anything. A null messenger passes a null url.
     */
    public static void checkFourElements(Activity activity, FragmentMessenger messenger) {
        alreadyCheck = true;
        String url = messenger == null ? null : messenger.getWebUrl();
        LoginWebUtil.showWebView(activity, url, null, null, true);
    }

    /** True once after a real-name page was opened. */
    public static boolean isAlreadyCheck() {
        // Read-and-clear: the first call after a page opens returns true. Later calls return false
        // until another page sets the flag again.
        boolean check = alreadyCheck;
        alreadyCheck = false;
        return check;
    }

    public static void openCertification(Activity activity, String url, String token, String language, String cell) {
        alreadyCheck = true;
        // A null value becomes an empty parameter, so the page always receives token, lang and
        // cell. Uri.Builder encodes each value.
        String full = Uri.parse(url).buildUpon()
                .appendQueryParameter("token", token == null ? "" : token)
                .appendQueryParameter("lang", language == null ? "" : language)
                .appendQueryParameter("cell", cell == null ? "" : cell)
                .build().toString();
        LoginWebUtil.showWebView(activity, full, null, null, true);
    }

    /**
     * Agreement pages leave alreadyCheck untouched and pass needToken as false.
     */
    public static void loadLawStatus(Activity activity, String url) {
        LoginWebUtil.showWebView(activity, url, null, null, false);
    }
}
