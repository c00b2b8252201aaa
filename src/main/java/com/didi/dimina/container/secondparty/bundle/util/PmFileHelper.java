package com.didi.dimina.container.secondparty.bundle.util;

import android.content.Context;

import java.io.File;

/**
 * Where installed mini program packages live on the device.
 */
public class PmFileHelper {

    /** The folder of one version of a package (an app or a JS SDK). */
    public static String getAppJsFilesDir(Context context, String id, String versionCode) {
        // The path is <filesDir>/dimina_pm/<id>/<versionCode>; a null id or version becomes a
        // folder named "null". The folder is not created here.
        File dir = new File(new File(new File(context.getFilesDir(), "dimina_pm"), String.valueOf(id)), String.valueOf(versionCode));
        return dir.getAbsolutePath();
    }
}
