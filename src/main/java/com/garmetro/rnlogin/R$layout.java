/*
 * Holds the integer resource ID of the web page activity's layout.
 */
package com.garmetro.rnlogin;

public final class R$layout {
    public static final int activity_webview = 2131558448;
}
