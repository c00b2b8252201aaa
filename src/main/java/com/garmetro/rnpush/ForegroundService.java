/*
 * Keeps the app running as a sticky, started foreground service with a persistent notification
 * titled with the app's label. Tapping the notification opens the activity class named by the
 * PUSH_ACTIVITY value from MessageCenterHelper.getMetaData. It falls back to EmptyActivity when
 * that class cannot be loaded, and the path extra is keepAlive.
 */
package com.garmetro.rnpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class ForegroundService extends android.app.Service {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String pushAct = MessageCenterHelper.getMetaData(this, "PUSH_ACTIVITY");
    // EmptyActivity stays the target unless Class.forName succeeds below.
    Intent mainIntent = new Intent(this, EmptyActivity.class);

    try {
      mainIntent = new Intent(this, Class.forName(pushAct));
    } catch (ClassNotFoundException e) {
      Log.e("ForegroundService", "onStartCommand error", e);
    }

    // The path keepAlive lets receivers tell a tap here from a tap on a message notification,
    // which carries its own path.
    mainIntent.putExtra(DiDiPushNotificationService.PATH_EXTRA, "keepAlive");
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    // Request code 0 with FLAG_UPDATE_CURRENT, so each onStartCommand refreshes the same pending
    // intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      //添加 channel
      String channelId = "DIDI_PUSH_NOTIFY";
      // Same channel id as the binder's notifications, so whichever code creates it first fixes
      // its importance.
      NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
      channel.setSound(null, null);
      channel.enableVibration(false);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(channel);
      }
    }

    int mIconId = getResources().getIdentifier(
        "ic_launcher",
        "mipmap",
        getPackageName());

    Notification notification = new NotificationCompat.Builder(this, "DIDI_PUSH_NOTIFY")
        .setContentTitle(getCurrentAppName())
        .setContentText("后台运行中...")
        .setSmallIcon(mIconId)
        .setContentIntent(pendingIntent)
        .setChannelId("DIDI_PUSH_NOTIFY")
        .build();
    try {
      // Uses id 3, apart from MESSAGE_NOTIFICATION_ID (1) and PUSH_NOTIFICATION_ID (2), so message
      // notifications do not replace it. A failure to go foreground is only logged, and the service
      // still returns START_STICKY.
      startForeground(3, notification);
    } catch (Exception e) {
      Log.e("Foreground", "startForeground" + e.getMessage());
    }
    // START_STICKY asks the system to recreate the service after it is killed and call this method
    // again, possibly with a null intent.
    return START_STICKY;
  }


  /**
   * Falls back to an empty string when the package info cannot be found.
   */
  public String getCurrentAppName() {
    String name = "";
    try {
      PackageManager packageManager = this.getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
      name = packageManager.getApplicationLabel(applicationInfo).toString();
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("ForegroundService", "getCurrentAppName error", e);
    }
    return name;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
