/*
 * Receives the result of asking for one permission: granted or denied.
 */
package com.didi.dimina.container.bridge.permission;

public interface SinglePermissionCallBack {
    void onDenied(String deniedPermission);

    void onGranted(String grantedPermission);
}
