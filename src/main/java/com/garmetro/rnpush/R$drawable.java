/*
 * Holds the generated resource ID for the drawable passed to the external-message handler.
 */
package com.garmetro.rnpush;

public final class R$drawable {
    public static final int didi_common_toast_icon_waring;

    static {
        didi_common_toast_icon_waring = 2131230988;
    }
}
