/*
 * Checks whether any installed app can open a uri by asking the package manager for ACTION_VIEW
 * activities in the default category.
 */
package com.didi.dimina.container.secondparty.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {
    /**
     * Whether an installed app handles the uri.
     */
    public static boolean isInstallApk(Context context, String uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // An empty match list means no installed app handles the uri.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
