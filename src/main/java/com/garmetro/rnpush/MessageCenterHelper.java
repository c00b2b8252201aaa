package com.garmetro.rnpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the message centre: manifest meta-data, and the notification of a message whose tap
 * opens MessageCenterEmptyActivity with the message body.
 */
public class MessageCenterHelper {

    private static final String TAG = "MessageCenterHelper";

    /**
     * Also used as the channel's visible name.
     */
    static final String CHANNEL_ID = "DIDI_PUSH_NOTIFY";

    /** Notification ids of the message centre; apart from RNPush's ids 1 and 2. */
    private static final AtomicInteger sNotificationId = new AtomicInteger(1000);

    /**
     * @return the application meta-data value of key, or null when absent
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle and a missing key both give null.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding its own package is logged and reported as null, not thrown.
            Log.e(TAG, "getMetaData " + key, e);
            return null;
        }
    }

    /**
     * Shows a notification of a message; tapping it opens MessageCenterEmptyActivity with the
     * extra "msg_body".
     *
     * @return the notification id
     */
    public static int showNotification(Context context, String title, String content, String msgBody) {
        // incrementAndGet makes the first id 1001 and keeps ids distinct across threads, so one
        // message never replaces another's notification.
        int id = sNotificationId.incrementAndGet();
        Intent intent = new Intent(context, MessageCenterEmptyActivity.class);
        intent.putExtra("msg_body", msgBody);
        // Needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id doubles as the request code, so each message has its own PendingIntent and
        // FLAG_UPDATE_CURRENT cannot overwrite another message's msg_body.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            // Nothing is shown, but the caller still gets the id.
            return id;
        }
        // Channels exist only from Android O; creating one that already exists is allowed, so this
        // runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // Looked up by name at run time; the result is 0 when the app has no mipmap ic_launcher.
        int icon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setChannelId(CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .build();
        manager.notify(id, notification);
        return id;
    }
}
