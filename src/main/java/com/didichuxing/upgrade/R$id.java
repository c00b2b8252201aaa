/*
 * Holds one public static final int for each named identifier, gathered in a final class with no
 * methods, so callers only read these fixed constants.
 */
package com.didichuxing.upgrade;

public final class R$id {
    public static final int btn_upgrade_one_btn = 2131362033;
    public static final int fl_progress = 2131362512;
    public static final int iv_upgrade_btn_ignore = 2131362719;
    public static final int ll_msg_root = 2131362829;
    public static final int pb_progress = 2131363118;
    public static final int tv_progress = 2131363745;
    public static final int tv_upgrade_msg = 2131363800;
    public static final int tv_upgrade_title = 2131363801;
}
