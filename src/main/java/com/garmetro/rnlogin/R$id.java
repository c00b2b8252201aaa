/*
 * Holds integer resource IDs for the title bar and the web view of the web page screen.
 */
package com.garmetro.rnlogin;

public final class R$id {
    public static final int title_bar = 2131363581;
    public static final int webview = 2131363916;
}
