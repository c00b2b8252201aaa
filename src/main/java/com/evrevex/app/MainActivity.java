/*
 * React Native host activity. It loads the bridge and overlays a splash view until the React
 * instance is ready or three seconds pass. When launched from a notification, it forwards the
 * payload to another activity after a two-second delay.
 */
package com.evrevex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.didi.dfactory.kit.view.BaseExperienceActivity;
import com.didichuxing.foundation.util.PackageUtil;
import com.facebook.react.ReactInstanceManager;
import com.staff.zuche.saas.R;
import com.garmetro.bridge_api.ModulesUtils;

import java.io.Serializable;

/**
 * rn 容器activity
 */
public class MainActivity extends BaseExperienceActivity {

  private static final String TAG = "MainActivity";

  private View splashView;
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Removes the splash view from its parent, or hides it when the parent is not a ViewGroup. It
   * does nothing if no splash was added. A second run finds no parent and only hides the view.
   */
  private final Runnable closeSplashScreen = () -> {
    if (splashView == null) {
      return;
    }

    ViewParent parent = splashView.getParent();

    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(splashView);
    } else {
      splashView.setVisibility(View.GONE);
    }

    Log.i(TAG, "SplashView parent: " + (parent == null ? "null" : parent.getClass().getName()));
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passes null instead of the saved state, so the base activity starts without restoring
    // earlier state.
    super.onCreate(null);

    ModulesUtils.loadBridge();

    Log.d(TAG, "onCreate: getui");
    // Without an ic_splash drawable, onCreate returns here, which also skips both notification
    // forwards below.
    if (splashImageId() == 0) {
      return;
    }

    splashView = View.inflate(this, R.layout._splash_view, null);
    addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    initializeFlipper(this, getReactInstanceManager());
    // Whichever comes first closes the splash: React context creation or the 3000 ms fallback.
    // removeCallbacks cancels the pending fallback first.
    getReactInstanceManager().addReactInstanceEventListener(context -> {
      handler.removeCallbacks(closeSplashScreen);
      handler.post(closeSplashScreen);
    });
    handler.postDelayed(closeSplashScreen, 3000);

    //个推与rn跳转
    if (getIntent().hasExtra("Notification_Click_Data")) {
      Log.d(TAG, "onCreate: getui Notification_Click_Data");
      new Handler().postDelayed(() -> {
        try {
          // The target class is named by BuildConfig.PUSH_ENTER_ACTIVITY. If the class is not
          // found, the stack trace is printed and nothing starts.
          Intent intent = new Intent(MainActivity.this, Class.forName(BuildConfig.PUSH_ENTER_ACTIVITY));
          intent.putExtra("Notification_Click_Data", getIntent().getStringExtra("Notification_Click_Data"));
          startActivity(intent);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
      }, 2000);
    }

    if (getIntent().hasExtra("key_message")) {
      Log.d(TAG, "onCreate: xiaomi key_message");
      new Handler().postDelayed(() -> {
        try {
          // The target class comes from the OUT_PUSH_ACTIVITY manifest meta-data, and the body is
          // read reflectively via getContent on the extra. Any failure is printed and no activity
          // starts.
          String outPushActivity = PackageUtil.getMetaData(MainActivity.this, "OUT_PUSH_ACTIVITY");
          Class<?> activity = Class.forName(outPushActivity);
          Log.e(TAG, "class::" + activity.getCanonicalName());
          Intent intent = new Intent(MainActivity.this, activity);
          Serializable message = getIntent().getSerializableExtra("key_message");
          String body = (String) message.getClass().getMethod("getContent").invoke(message).toString();
          intent.putExtra("msg_body", body);
          Log.d(TAG, "startActivity: " + body);
          startActivity(intent);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }, 2000);
    }
  }

  /**
   * getIdentifier returns 0 when no drawable with that name exists in this package.
   */
  private int splashImageId() {
    return getResources().getIdentifier("ic_splash", "drawable", getPackageName());
  }

  private static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
