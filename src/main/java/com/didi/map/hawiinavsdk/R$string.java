/*
 * Integer ids of string resources for route and toast messages, passed to lookups such as
 * Context.getString to get the text.
 */
package com.didi.map.hawiinavsdk;

public final class R$string {
    /**
     * Each value must match the id in the packaged resource table; a changed number resolves to
     * another resource or to none.
     */
    public static final int common_find_nofit_route = 2131820689;
    public static final int delete_passpoint_failure_str = 2131820698;
    public static final int hawaii_not_find_better_route = 2131821155;
    public static final int inner_route_str = 2131821188;
    public static final int manual_refresh_no_route = 2131821526;
    public static final int rapid_inner_route_toast = 2131821780;
    public static final int rapid_toast = 2131821781;
    public static final int rapid_toast_first = 2131821782;
    public static final int rapid_toggle_ok_toast = 2131821783;
    public static final int switch_main_parallel_route_error = 2131821836;
    public static final int switch_serving_parallel_route_error = 2131821837;
}
