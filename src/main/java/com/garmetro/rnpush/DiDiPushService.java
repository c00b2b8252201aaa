/*
 * Hosts the push binder. Every bind returns the one DiDiPushBinder created in onCreate, and
 * onDestroy removes its listeners before the service goes away. On API 26 and later the service
 * enters the foreground at creation with an empty notification on a silent RN channel.
 */
package com.garmetro.rnpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DiDiPushService extends Service {
  private DiDiPushBinder mBinder;

  /**
   * Static, so the RN channel is created once per process even when the service is recreated.
   */
  private static boolean inited = false;
  static NotificationChannel channel;

  @Override
  public void onCreate() {
    super.onCreate();
    mBinder = new DiDiPushBinder(this);

    if (!inited && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      inited = true;
      channel = new NotificationChannel("RN", "RN", NotificationManager.IMPORTANCE_NONE);
      NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(channel);
    }

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      // Uses id 111, which differs from the message, push and keep-alive notification ids.
      startForeground(111, new
          Notification.Builder(getApplicationContext(), "RN").build());
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    mBinder.onDestroy();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }
}
