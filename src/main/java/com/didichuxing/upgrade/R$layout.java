/*
 * Holds two int constants named for layouts, in a final class.
 */
package com.didichuxing.upgrade;

public final class R$layout {
    public static final int layout_mas_upgrade_dialog = 2131558759;
    public static final int layout_mas_upgrade_msg_item = 2131558760;
}
