/*
 * Sets up message-center push when the application starts, but only once a stored privacy-consent
 * flag is true. It subscribes a handler for external messages. When a message is clicked, the
 * handler opens the activity whose class name is read from the application's meta-data and passes
 * it the message body.
 */
package com.garmetro.rnpush;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mmkv.MMKV;
import com.garmetro.lifecycle_api.IApplication;

@ServiceProvider(
        {IApplication.class}
)
public class MessageCenterInit implements IApplication {
	public MessageCenterInit() {
	}

	@Override
	public void onCreate(final Application application) {
		Log.d("MessageCenterInit", "初始化message center");
		MMKV mmkv = MMKV.defaultMMKV();
		// Reads the flag from the default MMKV store; a missing key counts as false, so nothing is
		// set up until consent is recorded.
		boolean isPrivacyAllow = mmkv.decodeBool("IS_PRIVACY_ALLOW", false);
		if (!isPrivacyAllow) {
			Log.d("MessageCenterInit", "隐私协议未同意, 不初始化message center");
			return;
		}
		MessageCenter.init(application);
		MessageCenter.release(application);
		MessageCenter.create(application).subscribe(ExternalMessage.class).handler(new ExternalMessage.Handler(R.drawable.didi_common_toast_icon_waring) {
			@Override
			protected void onPassThroughMessageArrive(ExternalMessage msg) {
				super.onPassThroughMessageArrive(msg);
				Log.d("MessageCenterInit", "onPassThroughMessageArrive");
			}

			@Override
			protected void onMessageClick(ExternalMessage msg) {
				super.onMessageClick(msg);
				try {
					Log.e("MessageCenterInit", msg.body);
					// The class name comes from the OUT_PUSH_ACTIVITY meta-data entry; an unknown
					// name makes Class.forName throw, and the catch below then only logs.
					Class beClaz = Class.forName(MessageCenterHelper.getMetaData(application,"OUT_PUSH_ACTIVITY"));
					Log.e("MessageCenterInit", "class::" + beClaz.getCanonicalName());

					final Intent intent = new Intent(application, beClaz);
					intent.putExtra("msg_body", msg.body);
					// Starting an activity from an Application context rather than an Activity
					// requires the new-task flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Log.d("MessageCenterInit", "startActivity");
					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							application.startActivity(intent);
						}
					}, 100L);
				} catch (Exception e) {
					// Any failure is only logged, so a bad click never propagates out of the
					// handler.
					Log.d("MessageCenterInit", "Exception::" + e.getMessage());
				}
			}
		});
	}

	public void onDestroy(Application application) {
	}
}
