// Stand-in for the report SDK's web helper (com.didi.sdk.keyreport, not served): opens the page's
// URI with a VIEW Intent instead of the SDK's web container.
package com.didi.sdk.keyreport.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KeyReportWebUtil {
    public static void goToWeb(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
