/*
 * Implements the bound interface a client uses to drive a push connection. init registers a
 * connection listener and two message listeners on the shared PushClient, and incoming messages
 * are decoded and forwarded to the single registered IPushCallback. init must run before
 * startPush, stopPush or isConnected do anything, and registerCallback must be called before any
 * event reaches the client. Outgoing messages are wrapped in a BhPushMsg and sent without asking
 * for a response. Notifications it posts start DiDiPushNotificationService with a path extra when
 * tapped.
 */
package com.garmetro.rnpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.didi.cata.servicemanager.ServiceManager;
import com.didi.cata.services.experiment.ExperimentService;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushConnResult;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushMsgResponse;
import com.didi.sdk.push.PushReceiveListener;
import com.didi.sdk.push.PushRequest;
import com.didichuxing.omega.sdk.Omega;
import com.squareup.wire.Wire;

import diditransreq.pb.PushMessageType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiDiPushBinder extends IDiDiPush.Stub implements PushReceiveListener<PushMsgResponse> {
  private Context mContext;
  private DiDiPushService mDiDiPushService;
  private IPushCallback mPushCallback;
  /**
   * Looked up by resource name, so it is 0 when the app has no mipmap ic_launcher.
   */
  private int mIconId;

  private PushConnectionListener mPushConnectionListener;
  /**
   * Key and listener from the last registerMessageListener, kept so the same pair can be removed
   * later.
   */
  private PushReceiveListener<PushMsgResponse> mPushReceiveListener;
  private PushKey mPushKey;
  /**
   * Non-null only while the backend-response registration made in init is active.
   */
  private PushKey mBackendRspKey;
  /**
   * Set by init and never cleared here; it gates startPush, stopPush and isConnected.
   */
  private boolean mInited = false;

  public DiDiPushBinder(DiDiPushService service) {
    mContext = service;
    mDiDiPushService = service;
    mIconId = service.getResources().getIdentifier(
        "ic_launcher",
        "mipmap",
        service.getApplication().getPackageName()
    );
  }

  @Override
  public void init(String ip, int port, int role, String IMSI, String token, String version, int pushRegionType) {
    Log.i("IDiDiPushBinder",
          String.format("Start init push sdk with(ip: %s, port: %d, role: %d, phone: %s, "
                        + "token: %s, payloadType: %d",
                        ip, port, role, IMSI, token, pushRegionType)
    );
    mInited = true;
    MessageCenter.init(mContext);

      // registerConnectionListener removes any earlier listener first, so calling init again
      // replaces the listener instead of adding another.
      registerConnectionListener(new PushConnectionListener() {
          @Override
          public void onConnection(PushConnResult connResult) {
              int reteCode = connResult.getRetCode();
              int subCode = connResult.getSubCode();
              Bundle bundle = new Bundle();
              // Codes are stored as doubles, so the receiving side must read them with getDouble.
              bundle.putDouble("code", reteCode);
              bundle.putDouble("subCode", subCode);

              trackConnectionResult(connResult);

              if (mPushCallback != null) {
                  try {
                      // A RemoteException from the client is only printed, and the connection
                      // event is lost for that client.
                      mPushCallback.onConnection(bundle);
                  } catch (RemoteException e) {
                      e.printStackTrace();
                  }
              }
          }
      });
      // The binder itself listens both on the caller's region type and on the backend-response key
      // below; the region-type registration is undone by unregisterMessageListener, the
      // backend-response one in onDestroy.
      registerMessageListener(pushRegionType, this);
      // Drops a registration left by an earlier init, so the binder is never registered twice on
      // the backend-response key.
      unregisterBackendRspListener();
      PushKey key = PushKey.Creator.createAppPushMsgKey(PushMessageType.kPushMessageTypeTransBackendRsp.getValue());
      mBackendRspKey = key;
      PushClient.getClient().registerMessageListener(key, this);
  }

    private void trackConnectionResult(PushConnResult res) {
        ExperimentService expService = ServiceManager.getInstance()
                .getService(mContext, ExperimentService.class);
        Map<String, Object> omegaData = new HashMap<>();
        omegaData.put("code", res.getRetCode());
        omegaData.put("sub_code", res.getSubCode());
        omegaData.put("extra_msg", res.getExtraMsg());

        try {
            // Analytics failures are swallowed so they cannot abort the connection callback.
            Omega.trackEvent("qj_push_connect_ret_bt", omegaData);
        } catch (Exception e) {
            // ignore.
        }
    }

  private void notifyPush(Long msgId) {
    if (mPushCallback != null) {
      try {
        // A null p_id is sent as Long.MIN_VALUE, so the callback still receives a value when the
        // message has no id.
        mPushCallback.onNotifyPush(msgId == null ? Long.MIN_VALUE : msgId);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean isConnected() {
    // Returns false before init even when the shared PushClient is already connected.
    return mInited && PushClient.getClient().isConnected();
  }

  @Override
  public void onDestroy() {
    // All three registrations are removed before the callback is dropped, so no listener left on
    // PushClient can call a departed client.
    unregisterConnectionListener();
    unregisterMessageListener();
    unregisterBackendRspListener();
    mPushCallback = null;
  }

  private void unregisterBackendRspListener() {
    if (mBackendRspKey != null) {
      PushClient.getClient().unregisterMessageListener(mBackendRspKey, this);
      mBackendRspKey = null;
    }
  }

  @Override
  public void sendMessage(int msgType, String msgContent) {
    // Wraps type and content in a BhPushMsg, the same message type that onReceive decodes from
    // incoming payloads.
    BhPushMsg bhPushMsg = new BhPushMsg.Builder().msg_type(msgType).msg_content(msgContent).build();
    byte[] bytes = bhPushMsg.toByteArray();

    PushRequest.Builder request = new PushRequest.Builder();
    // needResponse(false) means the call returns once the request is handed to PushClient, and no
    // reply is awaited.
    request.msgType(MsgType.kMsgTypeAppPushMessageReq.getValue())
        .data(bytes)
        .needResponse(false).seqIdOut(new byte[8]);
    // 发送
    PushClient.getClient().sendRequest(request.build());
  }

  @Override
  public void startPush() {
      // Returns early until init has run MessageCenter.init.
      if (!mInited) {
          return;
      }

    MessageCenter.startPush();
    MessageCenter.notifyLoginSuccess(mContext);
  }

  @Override
  public void stopPush() {
      if (!mInited) {
          return;
      }
    MessageCenter.stopPush();
  }

  @Override
  public void cancelNotification() {
    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // Cancels only the message notification. The foreground notification from stickNotification
      // uses PUSH_NOTIFICATION_ID and stays.
      notificationManager.cancel(DiDiPushNotificationService.MESSAGE_NOTIFICATION_ID);
    }
  }

  @Override
  public void showNotification(String title, String text, String path) {
    Intent intent = new Intent(mContext, DiDiPushNotificationService.class);
    intent.putExtra(DiDiPushNotificationService.PATH_EXTRA, path);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    // Request code 0 with FLAG_UPDATE_CURRENT means each call overwrites the path held by the
    // previous pending intent, so only the latest path is delivered.
    PendingIntent pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    if (notificationManager == null) {
      return;
    }

    // Notification channels exist only from API 26. Creating an existing channel again does not
    // change its importance.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //添加 channel
      String channelId = "DIDI_PUSH_NOTIFY";
      NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
      channel.setSound(null, null);
      channel.enableVibration(false);
      notificationManager.createNotificationChannel(channel);
    }

    Notification notification = new NotificationCompat.Builder(mDiDiPushService.getApplicationContext(), "DIDI_PUSH_NOTIFY")
        .setContentTitle(title)
        .setContentText(text)
        .setSmallIcon(mIconId)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setChannelId("DIDI_PUSH_NOTIFY")
        .setDefaults(NotificationCompat.DEFAULT_ALL)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setWhen(System.currentTimeMillis())
        .build();

    // The fixed id makes each message notification replace the previous one instead of adding
    // another.
    notificationManager.notify(DiDiPushNotificationService.MESSAGE_NOTIFICATION_ID, notification);
  }

  @Override
  public void stickNotification(String title, String text, String path) {
    Intent intent = new Intent(mContext, DiDiPushNotificationService.class);
    intent.putExtra(DiDiPushNotificationService.PATH_EXTRA, path);
    // Uses request code 1, distinct from showNotification, so each PendingIntent keeps its own
    // path.
    PendingIntent pendingIntent = PendingIntent.getService(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //添加 channel
      String channelId = "DIDI_PUSH_NOTIFY";
      NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
      channel.setSound(null, null);
      channel.enableVibration(false);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(channel);
      }
    }

    Notification notification = new NotificationCompat.Builder(mDiDiPushService.getApplicationContext(), "DIDI_PUSH_NOTIFY")
        .setContentTitle(title)
        .setContentText(text)
        .setSmallIcon(mIconId)
        .setContentIntent(pendingIntent)
        .setChannelId("DIDI_PUSH_NOTIFY")
        .build();

    try {
      // Promotes the hosting service to the foreground with this notification. A failure is only
      // logged.
      mDiDiPushService.startForeground(DiDiPushNotificationService.PUSH_NOTIFICATION_ID, notification);
    } catch (Exception ignore) {
      Log.w("IDiDiPushBinder", String.valueOf(ignore));
    }
  }

  @Override
  public void registerCallback(IPushCallback cb) {
    // Only one callback is held, and a later registration replaces the earlier one.
    mPushCallback = cb;
  }

  public void registerConnectionListener(PushConnectionListener l) {
    if (mPushConnectionListener != null) {
      PushClient.getClient().unregisterConnectionListener(mPushConnectionListener);
    }
    mPushConnectionListener = l;
    PushClient.getClient().registerConnectionListener(mPushConnectionListener);
  }

  public void registerMessageListener(int pushMsgType, PushReceiveListener<PushMsgResponse> l) {
    // 防止重复注册
    if (mPushKey != null || mPushReceiveListener != null) {
      PushClient.getClient().unregisterMessageListener(mPushKey, mPushReceiveListener);
    }
    // The key is derived from the message type, so calling again with another type moves this
    // single registration to that type.
    mPushKey = PushKey.Creator.createAppPushMsgKey(pushMsgType);
    mPushReceiveListener = l;
    PushClient.getClient().registerMessageListener(mPushKey, mPushReceiveListener);
  }

  public void unregisterConnectionListener() {
    if (mPushConnectionListener != null) {
      PushClient.getClient().unregisterConnectionListener(mPushConnectionListener);
    }
  }

  public void unregisterMessageListener() {
    if (mPushKey != null && mPushReceiveListener != null) {
      PushClient.getClient().unregisterMessageListener(mPushKey, mPushReceiveListener);
    }
  }

  @Override
  public void onReceive(PushMsgResponse pushMsgResponse) {
    PushMsg pushMsg = pushMsgResponse.getPushMsg();
    int msgID = pushMsgResponse.getMsgType();
    Long pId = pushMsg.p_id;

    // Every delivered message reports its id to the callback before any type check.
    notifyPush(pId);

    // Only app push message requests carry a BhPushMsg payload. Messages of other types end after
    // the id notification.
    if (msgID != MsgType.kMsgTypeAppPushMessageReq.getValue()) {
      return;
    }

    try {
      // A payload that fails to decode throws here and is only logged by the outer catch.
      BhPushMsg msg = new Wire().parseFrom(pushMsg.payload.toByteArray(), BhPushMsg.class);
      // Type 10209001 carries JSON. Only event_id values bamai_get_tree and bamai_upload_log go to
      // onBamaiReceive, and every other 10209001 message is dropped rather than passed to
      // onReceive.
      if (msg.msg_type == 10209001) {
        try {
          JSONObject object = new JSONObject(msg.msg_content);
          String eventId = object.optString("event_id");
          if ("bamai_get_tree".equals(eventId)
              || "bamai_upload_log".equals(eventId)) {
            if (mPushCallback != null) {
              mPushCallback.onBamaiReceive(eventId, msg.msg_content);
            }
          }
        } catch (Exception ex) {
          Log.e("RNPush", ex.toString());
        }
        return;
      }

      Bundle bd = new Bundle();
      // Any other type reaches onReceive as a Bundle, for example type 5 with content "x" becomes
      // type 5.0 and content "x".
      bd.putDouble("type", msg.msg_type);
      bd.putString("content", msg.msg_content);
      if (mPushCallback != null) {
        mPushCallback.onReceive(bd);
      }
    } catch (Exception e) {
      Log.w("IDiDiPushBinder", e.toString());
    }
  }
}
