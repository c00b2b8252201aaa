/*
 * Builds an explicit intent that brings the app's launcher activity to the front. It resolves the
 * launcher component through PackageManager and loads its class by name. It returns null when the
 * package has no launch intent or the class cannot be loaded.
 */
package com.garmetro.rnpush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppLaunchHelper
{
    private static final String TAG = AppLaunchHelper.class.getSimpleName();

    public Intent getLaunchIntent(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            if (null != launchIntent && null != launchIntent.getComponent()) {
                Intent intent = new Intent(context,
                        Class.forName(launchIntent.getComponent().getClassName()));
                // SINGLE_TOP with CLEAR_TOP reuses a running instance instead of stacking a new
                // one. NEW_TASK lets a non-activity context start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("launchedFromNotification", true);
                return intent;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed to launch/resume app", e);
        }
        return null;
    }
}
