package com.didi.dimina.container.util

import android.app.Activity
import android.content.pm.PackageManager
import com.didi.dimina.container.bridge.permission.DiminaPermissionDescDialog
import com.didi.dimina.container.bridge.permission.SinglePermissionCallBack

object PermissionUtil {
    /**
     * The result of the request comes back to the Activity with this code. This object does not
     * handle it.
     */
    private const val REQUEST_CODE = 0x3d1

    /**
     * A granted permission answers onGranted at once. Otherwise the system is asked for it (with
     * the description as the rationale) and this call is answered onDenied; the mini program may
     * call again once the user has granted it.
     */
    fun checkAndRequestPermissionsWithDescDialog(
        activity: Activity?,
        permission: String,
        descInfo: DiminaPermissionDescDialog.DescInfo?,
        callBack: SinglePermissionCallBack?
    ) {
        // Without an activity nothing can be checked or asked, so the call is denied.
        if (activity == null) {
            callBack?.onDenied(permission)
            return
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callBack?.onGranted(permission)
            return
        }
        LogUtil.i("PermissionUtil", "request $permission: ${descInfo?.content}")
        activity.requestPermissions(arrayOf(permission), REQUEST_CODE)
        // Answered at once, before the user has chosen in the system dialog.
        callBack?.onDenied(permission)
    }
}
