/*
 * Holds integer resource IDs for views: the restart button, the three push input fields, and the
 * passport radio group with its two choices.
 */
package com.garmetro.dimina;

public final class R$id {
    public static final int btn_restart = 2131362021;
    public static final int et_push_appid = 2131362412;
    public static final int et_push_ip = 2131362413;
    public static final int et_push_type = 2131362414;
    public static final int rb_passport_offline = 2131363209;
    public static final int rb_passport_online = 2131363210;
    public static final int rg_passport = 2131363255;
}
