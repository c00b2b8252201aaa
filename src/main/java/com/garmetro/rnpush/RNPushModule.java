/*
 * Bridges a push-messaging background service to React Native JavaScript. startPushService stores
 * the connection settings in fields, starts DiDiPushService in the foreground and binds to it.
 * Once the binding completes, serviceConnection hands those stored settings to the IDiDiPush
 * interface, registers a callback and starts the push. Incoming messages, connection changes and
 * notification taps reach JavaScript as events whose names carry a DiDiPush prefix, while message
 * arrivals are acknowledged over HTTP to the reply URL. Most other React methods forward to the
 * bound interface and do nothing, or report not connected, while mIPushService is null.
 */
package com.garmetro.rnpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.cata.servicemanager.ServiceManager;
import com.didi.cata.services.experiment.ExperimentService;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.model.UnifyMessage;
import com.didi.sdk.messagecenter.model.pb.UnifyReq;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import didinet.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

class RNPushModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
  /**
   * Static copy of the context from the most recently constructed module, read by the static
   * sendMessage; null until a module is created.
   */
  private static ReactApplicationContext mReactContext;
  private ReactApplicationContext mContext;

  /**
   * Set by the lifecycle callbacks: false after pause or destroy, true after resume.
   */
  private Boolean mAppVisible = true;

  private RpcServiceFactory factory;
  /**
   * Both clients are built once in initHttpClient, and sendHttpRequest picks one by URL scheme.
   */
  private RpcClient httpClient;
  private RpcClient httpsClient;

  /**
   * Remote interface of the bound service, set in onServiceConnected and cleared in
   * onServiceDisconnected, so every caller must null-check it.
   */
  private IDiDiPush mIPushService;

  /**
   * Stored by startPushService and read later by onServiceConnected when the binding completes;
   * token, phone and uid are also sent in notifyPush acknowledgements.
   */
  private String mPushIp;
  private int mPushPort;
  private int mPushRole;
  private String mPushPhone;
  private String mPushToken;
  private String mPassportUid;

  /**
   * Base URL that notifyPush extends with the acknowledgement query.
   */
  private String mReplyUrl;
  private int mPushPayloadType;

  /**
   * Passed to stickNotification once the service is bound.
   */
  private String mNotificationRedirectionPath;
  private String mNotificationTitle;
  private String mNotificationContent;

  /** 启动客户端的 ID */
  private final AtomicInteger startId = new AtomicInteger(0);
  /** 客户端上一次启动的启动时刻，单位为 ms */
  private long lastStartTimeMillis = -1L;
  RNPushModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
    mContext = reactContext;
    // Registers for host lifecycle so the onHost methods below update mAppVisible.
    reactContext.addLifecycleEventListener(this);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(DiDiPushNotificationService.HANDLE_INTENT_ACTION);
    // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver. Each
    // HANDLE_INTENT_ACTION broadcast becomes a DiDiPushOnRedirectTo event carrying its path extra,
    // which is null if the extra is absent.
    ContextCompat.registerReceiver(mContext, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra(DiDiPushNotificationService.PATH_EXTRA);
        WritableMap params = new WritableNativeMap();
        params.putString("path", path);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(getEventName("OnRedirectTo"), params);
      }
    }, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    // Builds httpClient and httpsClient once per module; sendHttpRequest depends on both being
    // set.
    initHttpClient(mContext.getApplicationContext());
  }

  /**
   * send message to react context
   * @param event  event name
   * @param params parameters
   */
  public static void sendMessage(String event, WritableMap params){
    // Events sent before any module exists are dropped.
    if(mReactContext != null){
      mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(event, params);
    }
  }

  /**
   * Initialize network library
   */
  private void initHttpClient(Context ctx){
    factory = new RpcServiceFactory(ctx);
    httpClient = factory.getRpcClient("http").newBuilder()
      .setConnectTimeout(getTimeout())//连接超时
      .setReadTimeout(getTimeout())   //读取超时
      .setWriteTimeout(getTimeout())  //写超时
      .build();
    // Same timeouts as the plain client, plus the platform default SSL socket factory and hostname
    // verifier.
    httpsClient = factory.getRpcClient("https").newBuilder()
      .setConnectTimeout(getTimeout())
      .setReadTimeout(getTimeout())
      .setWriteTimeout(getTimeout())
      .setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory())
      .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
      .build();
  }

  private long getTimeout(){
    return HTTP_TIMEOUT;
  }

  /**
   * Appends a question mark and key=value pairs joined by ampersands, but only when args is
   * non-null; an empty map still leaves a trailing question mark. Values use their string form, so
   * null becomes the text null, and pair order follows HashMap iteration. For example, prefix u
   * with {a=1} gives u?a=1.
   */
  private static String buildUrl(String prefix, Map<String, Object> args) {
    StringBuilder sb = new StringBuilder(prefix);
    if(args !=null){
      sb.append("?");
      // isAppend is true only before the first pair, so an ampersand precedes every pair but the
      // first.
      boolean isAppend = true;
      for(Map.Entry<String,Object> entry : args.entrySet()){
        if(!isAppend){
          sb.append("&");
        }
        if(isAppend){
          isAppend = false;
        }
        sb.append(entry.getKey());
        sb.append("=");
        sb.append(entry.getValue());
      }
    }
    return sb.toString();
  }

  /**
   * Acknowledges a message arrival with a synchronous GET to mReplyUrl that carries the stored
   * identity and the MSG_ARRIVED_PASS state. It runs on the thread that delivers onNotifyPush.
   */
  private void notifyPush(Long id){
    OkHttpClient client = new OkHttpClient();
    // 设置消息接收参数
    Map<String, Object> args = new HashMap<>();
    // Long.MIN_VALUE marks a missing id: it is replaced by null, so the query carries p_id=null.
    if(id == Long.MIN_VALUE) {
      id = null;
    }
    args.put("p_id",id);
    args.put("token",mPushToken);
    args.put("phone",mPushPhone);
    args.put("platform",1);
    args.put("uid", mPassportUid);
    args.put("state", DiDiPushNotificationService.MSG_ARRIVED_PASS);

    okhttp3.Request request = new okhttp3.Request.Builder()
      .url(buildUrl(mReplyUrl,args))
      .header("Cache-Control", "no-cache")
      .header("Content-Type", "application/json")
      .header("Accept", "*/*")
      .build();

    // IO failures only print a stack trace; nothing retries.
    try {
      okhttp3.Response response = client.newCall(request).execute();
      String result = response.body().string();
      Log.i(getName(),"push reply: " + result);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * Prefixes every JavaScript event name: OnMessage becomes DiDiPushOnMessage.
   */
  private String getEventName(String name){
    String prefix = "DiDiPush";
    return prefix + name;
  }

  /**
   * JavaScript reaches this module under the name RNPush.
   */
  @Override
  public String getName() {
    return "RNPush";
  }

  /**
   * 10 * 1000 = 10000, used for the connect, read and write timeouts of both clients.
   */
  private static final long HTTP_TIMEOUT = 10 * 1000;

  public static RNPushModule getInstance(ReactApplicationContext reactContext) {
    return null;
  }

  /**
   * Restarts the push with new settings. Any existing service is stopped and unbound first. The
   * settings are then stored before binding, because onServiceConnected reads them when the
   * binding completes.
   */
  @ReactMethod
  public void startPushService(String ip,
                               int port,
                               int role,
                               String phone,
                               String token,
                               String passportUid,
                               String replyUrl,
                               int payloadType,
                               String notificationRedirectionPath,
                               String notificationTitle,
                               String notificationContent) {

    // A failure to stop is logged and does not block the new start.
    try {
      stopPushService();
    } catch (Exception e) {
      Log.w(getName(),e.toString());
    }

    this.mReplyUrl = replyUrl;
    this.mPushRole = role;
    this.mPushPhone = phone;
    this.mPushToken = token;
    this.mPushIp = ip;
    this.mPushPort = port;
    this.mPassportUid = passportUid;
    this.mPushPayloadType = payloadType;

    this.mNotificationRedirectionPath = notificationRedirectionPath;
    this.mNotificationTitle = notificationTitle;
    this.mNotificationContent = notificationContent;

    try {
      // getAndIncrement yields 0 on the first call and 1 on the second; the value is only reported
      // to analytics.
      int clientId = startId.getAndIncrement();
      Map<String, Object> params = new HashMap<>();

      Intent startIntent = new Intent(mContext, DiDiPushService.class);
      long startTimeMillis = System.currentTimeMillis();
      params.put("client_id", clientId);
      params.put("start_time_millis", startTimeMillis);
      // On the first start this reports -1, the initial value of lastStartTimeMillis.
      params.put("last_start_time_millis", lastStartTimeMillis);

      lastStartTimeMillis = startTimeMillis;

      // The service is started as well as bound, so it keeps running after an unbind until
      // stopPushService stops it.
      ContextCompat.startForegroundService(mContext, startIntent);
      Intent intent = new Intent(mContext, DiDiPushService.class);

      this.trackEvent("qj_start_service_called_bt", params);
      // BIND_AUTO_CREATE creates the service if needed; the result arrives asynchronously in
      // serviceConnection.
      mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      Log.w(getName(),e.toString());

      // When starting fails, the same event id is reported with error_msg instead of timing data.
      Map<String, Object> params = new HashMap<>();
      params.put("error_msg", e.getMessage());
      this.trackEvent("qj_start_service_called_bt", params);
    }
  }

  /** 跟踪事件 */
  private void trackEvent(String eventId, Map<String, Object> params) {
    // Analytics errors are swallowed so tracking never interrupts a start or a stop.
    try {
      Omega.trackEvent(eventId, params);
    } catch (Exception ignored) {}
  }

  /**
   * Starts the separate MessageCenter channel, which does not use the bound service; each RAW
   * message is cast to UnifyReq and its body is only logged.
   */
  @ReactMethod
  public void startPush() {
    Log.d("RNPush", "startPush");
    MessageCenter.startPush();
    MessageCenter.notifyLoginSuccess(mContext.getApplicationContext());
    MessageCenter.create(this)
      .subscribe(UnifyMessage.RAW.class)
      .handler(raw -> {
        UnifyReq unifyReq = (UnifyReq) raw.msg;
        Log.d("MessageCenterInit", unifyReq.msg_body);
      });
  }

  /**
   * Asks the bound service to stop pushing but keeps both the service and the binding; does
   * nothing when not bound.
   */
  @ReactMethod
  public void stopPush() {
    // Reading the field once means the null check and the call use the same reference even if
    // onServiceDisconnected clears the field in between.
    IDiDiPush pushService = mIPushService;
    if (pushService != null) {
      try {
        pushService.stopPush();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Stops pushing, reports timing to analytics, then stops and unbinds the service.
   */
  @ReactMethod
  public void stopPushService() {
    IDiDiPush pushService = mIPushService;
    if (pushService != null) {
      try {
        pushService.stopPush();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    try {
      ExperimentService experimentService = ServiceManager.getInstance().getService(mContext,
        ExperimentService.class);
      // While this experiment is on, the service is left running and is only unbound.
      boolean bugfixToggle = experimentService != null && experimentService.hasExperiment(
        "push_service_bugfix_toogle");
      Map<String, Object> params = new HashMap<>();
      long stopTimeMillis = System.currentTimeMillis();
      // startId.get() is the id the next start will use, one more than the last started client id.
      params.put("start_client_id", startId.get());
      params.put("start_time_millis", lastStartTimeMillis);
      params.put("stop_time_millis", stopTimeMillis);
      params.put("bugfix_toggle", bugfixToggle);

      this.trackEvent("qj_stop_push_service_bt", params);
      if (!bugfixToggle) {
        mContext.stopService(new Intent(mContext, DiDiPushService.class));
      }
      // Unbinding when no binding exists throws, and the empty catch absorbs it; this happens on
      // the first startPushService call.
      mContext.unbindService(serviceConnection);
    } catch (Exception ignored) {
    }
  }

  /**
   * Never rejects: resolves false when unbound or when the remote call fails.
   */
  @ReactMethod
  public void isConnected(Promise promise) {
    IDiDiPush pushService = mIPushService;
    if (pushService == null) {
      promise.resolve(false);
    } else {
      try {
        boolean isConnected = pushService.isConnected();
        promise.resolve(isConnected);
      } catch (RemoteException e) {
        e.printStackTrace();
        promise.resolve(false);
      }
    }
  }

  /**
   * Send network request
   * @param params    request parameter
   * @param promise   promise
   */
  @ReactMethod
  public void sendHttpRequest(ReadableMap params, final Promise promise) {
    try {
      IDiDiPush pushService = mIPushService;
      // Requests are sent only while the push service reports a connection; otherwise the promise
      // is rejected with -101.
      if (pushService == null || !pushService.isConnected()) {
        promise.reject("-101", "push is not connected.");
        Logger.w("sendHttpRequest", "push is not connected.");
        return;
      }
    } catch (RemoteException e) {
      e.printStackTrace();
      promise.reject("-101", "push is not connected.");
      Logger.w("sendHttpRequest", "push is not connected.");
      return;
    }

    String paramBody = params.getString("body");
    String paramMethod = params.getString("method");
    String paramUrl = params.getString("url");

    HttpRpcRequest rpcReq = null;
    RpcClient rpcClient = null;
    // Only the exact string POST sends a POST with a JSON body; any other method, including null
    // or lowercase post, becomes a GET.
    if ("POST".equals(paramMethod)) {
      HttpBody body = HttpBody.newInstance("application/json", paramBody);
      rpcReq = new HttpRpcRequest.Builder()
        .post(paramUrl,body)
        .build();
    } else {
      rpcReq = new HttpRpcRequest.Builder()
        .setUrl(paramUrl)
        .get()
        .build();
    }

    // A URL starting with https uses httpsClient; empty, null or any other URL uses httpClient.
    rpcClient = TextUtils.isEmpty(paramUrl) == false && paramUrl.startsWith("https") ? httpsClient : httpClient;
    HttpRpc rpc = (HttpRpc) rpcClient.newRpc(rpcReq);
    //异步请求
    rpc.enqueue(new HttpRpc.Callback() {
      @Override
      public void onSuccess(HttpRpcResponse response) {
        try {
          int statusCode = response.getStatus();
          //获取body
          InputStream is = response.getEntity().getContent();
          //InputStream字符串
          String resptByPrefResp = new StringDeserializer().deserialize(is);
          // A non-200 status rejects with the status as the code and an empty message.
          if(statusCode == 200){
            reportSuccess(resptByPrefResp,promise);
          }
          else{
            promise.reject("" + statusCode, "");
          }
        } catch (Throwable e) {
          promise.reject(e);
          Logger.e("sendHttpRequest", "", e);
        }
      }

      // Expects a JSON object with a numeric code. Code 200 resolves {code, data}, with data as a
      // string even when it is a nested object. Any other code rejects with code and msg. A
      // missing code reads as 0, so {"data":1} rejects with code 0, and a non-JSON body rejects
      // with -1001.
      private void reportSuccess(String resp, Promise promise) {
        try{
          JSONObject jsonObj = new JSONObject(resp);
          int code = jsonObj.optInt("code");
          if(code == 200){
            String data = jsonObj.optString("data");
            WritableMap params = new WritableNativeMap();
            params.putInt("code", code);
            params.putString("data", data);
            promise.resolve(params);
          }
          else{
            String msg = jsonObj.optString("msg");
            promise.reject("" + code, msg);
          }
        }catch (JSONException e) {
          e.printStackTrace();
          promise.reject("-1001", e);
        }
      }

      // Transport failures reject with the IOException.
      @Override
      public void onFailure(HttpRpcRequest request, IOException e) {
        promise.reject(e);
        Logger.e("sendHttpRequest", "", e);
      }
    });
  }

  /**
   * Forwards to the bound service; the message is dropped silently when not bound or on a remote
   * error.
   */
  @ReactMethod
  public void sendMessage(int msgType, String content) {
    IDiDiPush pushService = mIPushService;
    if (pushService != null) {
      try {
        pushService.sendMessage(msgType, content);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Shown by the bound service, unlike showNotificationOnly, which posts directly.
   */
  @ReactMethod
  public void showNotification(String title, String content, String path) {
    IDiDiPush pushService = mIPushService;
    if (pushService != null) {
      try {
        pushService.showNotification(title, content, path);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Any exception from starting ForegroundService is caught and only logged.
   */
  @ReactMethod
  public void keepAlive() {
    try {
      Intent forgroundIntent = new Intent(mContext, ForegroundService.class);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        mContext.startForegroundService(forgroundIntent);
      } else {
        mContext.startService(forgroundIntent);
      }
    } catch (Exception e) {
      Log.e("RNPushModule", e.getMessage());
    }
  }

  /**
   * Posts a notification without the bound service. id is both the PendingIntent request code and
   * the notification id. Reposting with the same id therefore replaces the shown notification and,
   * through FLAG_UPDATE_CURRENT, its path extra.
   */
  @ReactMethod
  public void showNotificationOnly(int id, String title, String content, String path) {
    Intent intent = new Intent(mContext, EmptyActivity.class);
    intent.putExtra(DiDiPushNotificationService.PATH_EXTRA, path);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      // On O and later the channel's silent, non-vibrating settings govern; the builder's defaults
      // and priority take effect only on older versions.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel notificationChannel = new NotificationChannel("DIDI_PUSH_NOTIFY", "DIDI_PUSH_NOTIFY", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
      }
      NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "DIDI_PUSH_NOTIFY");
      // getIdentifier returns 0 when the app has no mipmap named ic_launcher.
      int resourceId = mContext.getResources().getIdentifier("ic_launcher", "mipmap", mContext.getPackageName());

      builder
        .setContentTitle(title)
        .setContentText(content)
        .setSmallIcon(resourceId)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setChannelId("DIDI_PUSH_NOTIFY")
        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setWhen(System.currentTimeMillis());
      Notification notification = builder.build();
      notificationManager.notify(id, notification);
    }
  }

  /**
   * Cancels only through the bound service; does nothing when not bound.
   */
  @ReactMethod
  public void cancelNotification() {
    IDiDiPush pushService = mIPushService;
    if (pushService != null) {
      try {
        pushService.cancelNotification();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  @ReactMethod
  public void checkPushPermission(Promise promise) {
    // Checks the app-level switch only, not individual channels.
    promise.resolve(NotificationManagerCompat.from(mContext).areNotificationsEnabled());
  }

  @ReactMethod
  public void requestPushPermission() {
    Intent intent = new Intent();
    // NEW_TASK is needed because the module's context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    String action = "android.settings.APP_NOTIFICATION_SETTINGS";
    intent.setAction(action);
    // The settings screen reads different extra keys on API 26 and later than on older versions.
    if (Build.VERSION.SDK_INT >= 26) {
      intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.getPackageName());
      intent.putExtra("android.provider.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);
    } else {
      intent.putExtra("app_package", mContext.getPackageName());
      intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
    }
    mContext.startActivity(intent);
  }
  @Override
  public void onHostDestroy() {
    // Destroy and pause both mark the app as not visible.
    mAppVisible = false;
  }

  @Override
  public void onHostPause() {
    mAppVisible = false;
  }

  @Override
  public void onHostResume() {
    mAppVisible = true;
  }

  /**
   * Used for both bind and unbind, so this single instance must be the one passed to both.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceDisconnected(ComponentName name) {
      mIPushService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Order: init with the stored settings, register the callback, set the sticky notification,
      // then start pushing; a remote error skips the remaining steps.
      mIPushService = IDiDiPush.Stub.asInterface(service);
      try {
        mIPushService.init(mPushIp, mPushPort, mPushRole, mPushPhone, mPushToken, mPassportUid, mPushPayloadType);
        mIPushService.registerCallback(new IPushCallback.Stub() {
          @Override
          public void onBamaiReceive(String action, String message) {
            // Relays to in-app listeners as a local broadcast whose action comes from the service,
            // with the message under im_message_extra.
            Intent intent = new Intent(action);
            intent.putExtra("im_message_extra", message);
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
          }

          @Override
          public void onReceive(Bundle bundle) {
            // The bundle's contents become the DiDiPushOnMessage event payload.
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit(getEventName("OnMessage"),
                Arguments.fromBundle(bundle));
          }

          @Override
          public void onConnection(Bundle bundle) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit(getEventName("OnConnection"), Arguments.fromBundle(bundle));
          }

          @Override
          public void onNotifyPush(long id) {
            // Sends the HTTP acknowledgement synchronously on the thread delivering this callback.
            notifyPush(id);
          }
        });
        mIPushService.stickNotification(mNotificationTitle, mNotificationContent, mNotificationRedirectionPath);
        mIPushService.startPush();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  };
}
