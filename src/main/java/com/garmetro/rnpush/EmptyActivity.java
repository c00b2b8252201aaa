/*
 * Rebroadcasts the extras of the intent that opened it under HANDLE_INTENT_ACTION, limited to this
 * package. It then starts the app's launcher activity without animation and finishes itself.
 */
package com.garmetro.rnpush;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Intent newIntent = new Intent();
            newIntent.setAction(DiDiPushNotificationService.HANDLE_INTENT_ACTION);
            newIntent.setPackage(getPackageName());
            newIntent.putExtras(intent);
            sendBroadcast(newIntent);
            AppLaunchHelper launchHelper = new AppLaunchHelper();
            Intent mainIntent = launchHelper.getLaunchIntent(this);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Zero transitions hide the switch from this activity to the launcher activity.
            overridePendingTransition(0,0);
            startActivity(mainIntent);
            finish();
        }
    }
}
