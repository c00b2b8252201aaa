/*
 * Bridges a login SDK, reached through OneLoginFacade, to JavaScript as the RNLogin module.
 * initLoginSdk builds the SDK's init parameters from the JavaScript config, filling defaults, and
 * fixes the release environment. It routes the SDK's web pages to WebViewActivity and sends its
 * logs to Logcat only in debug mode, then applies UI and legal-clause settings and registers a
 * logout listener. startLogin opens the SDK login screen and reports the outcome as an
 * RnLoginCallBack event, and logout is reported as logoutEvent. The synchronous getters read the
 * SDK store directly, while markPrivacyAllow only writes a flag to MMKV.
 */
package com.garmetro.rnlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.didi.unifylogin.api.LoginConfigApi;
import com.didi.unifylogin.api.LoginInitParam;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.api.LoginTextAdapter;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.log.LogListener;
import com.didi.unifylogin.base.net.LoginEnvironment;
import com.didi.unifylogin.base.net.LoginNetModeListener;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.pojo.WebViewModel;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mmkv.MMKV;

public class RNLoginModule extends NativePassportSpec {
  private static final String TAG = "RNLoginModule";
  private ReactApplicationContext mContext;

  /**
   * Kept as a field so the same object can be removed before it is added again, and on logout.
   */
  private LoginListeners.LoginListener mListener;

  public RNLoginModule(ReactApplicationContext context) {
    super(context);
    this.mContext = context;
    this.mListener = new LoginListeners.LoginListener() {
      @Override
      public void onSuccess(Activity activity, String s) {
        // An empty result string sends no event at all, so JavaScript hears neither success nor
        // failure in that case.
        if (!TextUtils.isEmpty(s)) {
          WritableMap loginSuccess = new WritableNativeMap();
          loginSuccess.putBoolean("loginSuccess", true);
          mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit("RnLoginCallBack", loginSuccess);
        }
      }

      @Override
      public void onCancel() {
        // Cancel emits on the same event name with loginSuccess false, so JavaScript tells the
        // outcomes apart by that flag alone.
        WritableMap loginSuccess = new WritableNativeMap();
        loginSuccess.putBoolean("loginSuccess", false);
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("RnLoginCallBack", loginSuccess);
      }
    };
    // Logout is emitted with a null payload.
    mLogoutListener = () -> {
      mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("logoutEvent", null);
    };
  }

  @Override
  public void startLogin() {
    // Removing first means repeated startLogin calls leave this one listener registered rather
    // than adding it again.
    OneLoginFacade.getFunction().removeLoginListener(mListener);
    OneLoginFacade.getFunction().addLoginListener(mListener);
    // The login screen is started from the React application context, not from an activity.
    OneLoginFacade.getAction().go2Login(mContext);
  }

  @Override
  public boolean isLoginValid() {
    // Answered straight from the SDK store, with no network call made here.
    return OneLoginFacade.getStore().isLoginNow();
  }

  @Override
  public String getPhone() {
    return OneLoginFacade.getStore().getPhone();
  }

  @Override
  public String getToken() {
    return OneLoginFacade.getStore().getToken();
  }

  @Override
  public String getUid() {
    return OneLoginFacade.getStore().getUid();
  }

  @Override
  public void loginOut() {
    // The login listener is removed first, so a login finishing afterwards emits no
    // RnLoginCallBack; the logout listener stays registered.
    OneLoginFacade.getFunction().removeLoginListener(mListener);
    OneLoginFacade.getAction().loginOut(mContext);
  }

  @Override
  public void initLoginSdk(ReadableMap config) {
    // Each key falls back to a default when absent. For example, {appId: 42} gives isDebug false,
    // the default title, subtitle and clause hint, and an empty law URL and ID. A missing appId
    // becomes 0.
    int appId = config.hasKey("appId") ? config.getInt("appId") : 0;
    boolean isDebug = config.hasKey("isDebug") ? config.getBoolean("isDebug") : false;
    String loginTitle = config.hasKey("loginTitle") ? config.getString("loginTitle") : "登录后更精彩";
    String loginSubTitle = config.hasKey("loginSubTitle") ? config.getString("loginSubTitle") : "美好出行即将开始";
    String lawHint = config.hasKey("lawHint") ? config.getString("lawHint") : "《用户协议》";
    String lawUrl = config.hasKey("lawUrl") ? config.getString("lawUrl") : "";
    String lawId = config.hasKey("lawId") ? config.getString("lawId") : "";

    Log.d(TAG, "initLoginBaseSdk###appId is =" + appId + "isDebug is = " + isDebug);

    LoginInitParam param = new LoginInitParam(appId);
    // The environment is always RELEASE; isDebug only decides whether SDK logs are printed.
    param.netModeListener = new LoginNetModeListener() {
      @Override
      public LoginEnvironment getDevMode() {
        return LoginEnvironment.RELEASE;
      }
    };
    param.webViewListener = new LoginListeners.WebViewListener() {
      @Override
      public void callWebView(WebViewModel webViewModel) {
        // Requests without a model, an activity or a URL are dropped. The activity is only
        // checked; the page is started from the application context.
        if (webViewModel == null || webViewModel.getActivity() == null || TextUtils.isEmpty(webViewModel.getUrl())) {
          return;
        }
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // NEW_TASK is required because the intent is started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // url and title are the extra keys WebViewActivity reads back.
        intent.putExtra("url", webViewModel.getUrl());
        intent.putExtra("title", webViewModel.getTitle());
        mContext.startActivity(intent);
      }
    };
    param.logListener = new LogListener() {
      @Override
      public void addLogWithTab(String log) {
        // isDebug is captured when initLoginSdk runs, so later changes need another initLoginSdk
        // call.
        if (isDebug) {
          Log.d(TAG, log);
        }
      }
    };
    // All configuration below is applied after this init call within the same method; the text
    // adapter and the login-problem flag are set through static setters.
    OneLoginFacade.init(mContext, param);
    OneLoginFacade.getConfigApi().setHomeCanBack(true);
    OneLoginFacade.getConfigApi().setShowRealNameEntrance(false);
    OneLoginFacade.getConfigApi().setCloseRetrieve(false);
    // Supplies the configured title and subtitle to both the new and old home screens.
    LoginConfigApi.setTextAdapter(new ImplLoginTextAdapter(loginTitle, loginSubTitle));
    LoginPreferredConfig.setShowLoginWithProblem(false);
    // When the config has no lawUrl or lawId, both are passed as empty strings.
    OneLoginFacade.getConfigApi().setLawClauseConfig(lawHint, lawUrl, lawId);
    OneLoginFacade.getConfigApi().setIsLawCbUseCache(false);
    OneLoginFacade.getConfigApi().setUseWeakPwd(false);

    // Remove-then-add leaves a single logout listener registered when initLoginSdk runs more than
    // once.
    OneLoginFacade.getFunction().removeLoginOutListener(mLogoutListener);
    OneLoginFacade.getFunction().addLoginOutListener(mLogoutListener);
  }

  /**
   * Assigned in the constructor, so it is set before any bridge method can run.
   */
  private LoginListeners.LoginOutListener mLogoutListener;

  @Override
  public boolean markPrivacyAllow() {
    // Writes true under IS_PRIVACY_ALLOW in the default MMKV instance and returns encode's success
    // flag. It relies on MMKV having been initialised, which DiminaInit does in its onCreate.
    return MMKV.defaultMMKV().encode("IS_PRIVACY_ALLOW", true);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Returns the same title for the new and old home title, and the same subtitle for both
   * subtitles, ignoring the context argument.
   */
  class ImplLoginTextAdapter extends LoginTextAdapter {
    private String title;
    private String subTitle;

    ImplLoginTextAdapter(String title, String subTitle) {
      this.title = title;
      this.subTitle = subTitle;
    }

    @Override
    public String getHomeNewTitle(Context context) {
      return this.title;
    }

    @Override
    public String getHomeNewSubTitle(Context context) {
      return this.subTitle;
    }

    @Override
    public String getHomeOldTitle(Context context) {
      return this.title;
    }

    @Override
    public String getHomeOldSubTitle(Context context) {
      return this.subTitle;
    }
  }
}
