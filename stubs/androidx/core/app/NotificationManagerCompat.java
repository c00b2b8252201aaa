// Stand-in for androidx.core's NotificationManagerCompat (an AAR Maven cannot use): asks the
// platform NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

public final class NotificationManagerCompat {
    private final NotificationManager mManager;

    private NotificationManagerCompat(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @NonNull
    public static NotificationManagerCompat from(@NonNull Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        // Calls the platform method, which needs API 24; the library's version also answers on
        // older releases.
        return mManager.areNotificationsEnabled();
    }
}
