/*
 * Runs when a posted push notification is tapped. On its worker thread it rebroadcasts the tapped
 * intent's extras, including the path, under HANDLE_INTENT_ACTION and limited to this app's
 * package, so a receiver inside the app can act on them.
 */
package com.garmetro.rnpush;

import android.app.IntentService;
import android.content.Intent;

public class DiDiPushNotificationService extends IntentService {

  public static int PUSH_NOTIFICATION_ID = 2;
  public static int MESSAGE_NOTIFICATION_ID = 1;

  public static int MSG_ARRIVED_PASS = 3;

  public static String HANDLE_INTENT_ACTION = "com.qingqikeji.operator.handle_notification_intent";
  public static String PATH_EXTRA = "path";

  public DiDiPushNotificationService() {
    super(DiDiPushNotificationService.class.getSimpleName());
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      Intent newIntent = new Intent();
      newIntent.setAction(HANDLE_INTENT_ACTION);
      newIntent.setPackage(getPackageName());
      newIntent.putExtras(intent);
      sendBroadcast(newIntent);
    }
  }
}
