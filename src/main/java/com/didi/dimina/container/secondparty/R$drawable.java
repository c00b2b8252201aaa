/*
 * Holds integer identifiers for four drawable resources, which code passes to resource lookups
 * instead of loading image files directly.
 */
package com.didi.dimina.container.secondparty;

public final class R$drawable {
    public static final int dimina_auth_camera_hold = 2131230994;
    public static final int dimina_auth_camera_normal = 2131230995;
    public static final int dimina_open_torch_off = 2131231040;
    public static final int dimina_open_torch_on = 2131231041;
}
