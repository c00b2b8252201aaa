/*
 * Holds integer identifiers for three string resources, which are resolved to text at run time.
 */
package com.didi.dimina.container.secondparty;

public final class R$string {
    public static final int dimina_opencamera_fail = 2131820747;
    public static final int dimina_permission_camera_grant_failed = 2131820749;
    public static final int dimina_takephoto_normal_tip = 2131820764;
}
