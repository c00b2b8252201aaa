/*
 * Shows an upgrade download as an ongoing progress notification and, once the APK is saved, as a
 * separate notification that opens the installer. One lazily created instance caches the
 * notification manager, channel and builder across calls. Call sendDownloadingNotify before
 * refreshLoadingNotify, because refreshing only changes the progress and percent on the builder
 * that send filled in. The progress and install entries use different ids, so cancelling one
 * leaves the other.
 */
package com.didichuxing.upgrade.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.didichuxing.upgrade.R;
import com.didichuxing.upgrade.sdk.UpgradeConfig;
import com.didichuxing.upgrade.util.SystemUtil;
import com.didichuxing.upgrade.util.UpLogger;

import java.io.File;

public class NotificationHelper {
    private static volatile NotificationHelper instance;
    private NotificationChannel channel;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Shared by send and refresh, so the title, icon, ongoing flag and channel set once carry into
     * each progress update.
     */
    private NotificationCompat.Builder builder;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public void sendDownloadingNotify(Context context) {
        if (UpgradeConfig.iGetNotifyParams == null || context == null) {
            UpLogger.e("UpgradeSDK_Notify", "notify parameters is null.");
            return;
        }
        // Cached after the first lookup, so later calls reuse it even when given another context.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        if (notificationManager != null) {
            String channelName = context.getString(R.string.notify_channel);
            // Channels exist only from API 26. Importance 3 is the default level, and lights,
            // vibration and sound are off so each progress step is silent.
            if (Build.VERSION.SDK_INT >= 26) {
                channel = new NotificationChannel("Upgrade", channelName, 3);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
            // Built with the channel's display name as its id, but setChannelId below moves the
            // notification to the Upgrade channel.
            if (builder == null) {
                builder = new NotificationCompat.Builder(context, channelName);
            }
            notification = builder.setOngoing(true)
                    .setSmallIcon(UpgradeConfig.iGetNotifyParams.getIconId())
                    .setOngoing(true)
                    .setProgress(100, 0, false)
                    .setTicker(UpgradeConfig.iGetNotifyParams.getNotifyTicker())
                    .setContentTitle(UpgradeConfig.iGetNotifyParams.getNotifyTitle())
                    .setContentInfo("0%")
                    .setContentText(UpgradeConfig.iGetNotifyParams.getNotifyText())
                    .setAutoCancel(false)
                    .setChannelId("Upgrade")
                    .setDefaults(0)
                    .build();
            // Id 132 is the progress entry; refresh and remove target the same id to replace or
            // cancel it.
            notificationManager.notify(132, notification);
        }
    }

    /**
     * progress is a percent on a bar of 100; for example, 45 fills 45 of 100 and sets the info
     * text to 45%.
     */
    public void refreshLoadingNotify(Context context, int progress) {
        if (UpgradeConfig.iGetNotifyParams == null || context == null) {
            UpLogger.e("UpgradeSDK_Notify", "notify parameters or context is null.");
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        String channelName = context.getString(R.string.notify_channel);
        if (Build.VERSION.SDK_INT >= 26 && channel == null) {
            channel = new NotificationChannel("Upgrade", channelName, 3);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        if (builder == null) {
            builder = new NotificationCompat.Builder(context, channelName);
        }
        try {
            notification = builder.setProgress(100, progress, false)
                    .setContentInfo(progress + "%")
                    .setDefaults(0).build();
            notificationManager.notify(132, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeLoadingNotify(Context context) {
        // Works without a context when a manager is already cached; with neither, nothing is
        // cancelled but the log line still runs.
        if (notificationManager == null && context != null) {
            notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        if (notificationManager != null) {
            notificationManager.cancel(132);
        }
        UpLogger.e("UpgradeSDK_Notify", "remove notification");
    }

    public void sendInstallNotify(Context context, String apkPath) {
        if (UpgradeConfig.iGetNotifyParams == null || context == null) {
            UpLogger.e("UpgradeSDK_Notify", "notify parameters is null.");
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService("notification");
        }
        if (notificationManager != null) {
            String channelName = context.getString(R.string.notify_channel);
            if (Build.VERSION.SDK_INT >= 26) {
                // Uses a separate Upgrade_Install channel so the install prompt keeps settings
                // apart from the silent progress channel.
                notificationManager.createNotificationChannel(new NotificationChannel("Upgrade_Install", channelName, 3));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelName);
            File file = new File(apkPath);
            Uri.fromFile(file);
            // The flags grant read and write access to the content URI and start a new task, as
            // the intent launches from a notification rather than an activity.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(1);
            intent.addFlags(268435456);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(3);
            try {
                // The authority must match a FileProvider declared as the package name plus
                // .mas.upgrade.fileProvider; if the lookup fails, the intent is left without data.
                Uri apkUri = FileProvider.getUriForFile(context, SystemUtil.getPackageName() + ".mas.upgrade.fileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // From API 26 the user must allow package installs. The request casts context to
                // Activity, and any other context throws, which the catch below absorbs.
                if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, 6666);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PendingIntent pendingIntent;
            // API 31 and later require a mutability flag, so FLAG_IMMUTABLE is passed there.
            if (Build.VERSION.SDK_INT >= 31) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 67108864);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }
            String completedText = context.getString(R.string.download_completed);
            // If the app label lookup fails, the name is empty and the title is just the completed
            // text.
            String title = getAppName(context) + completedText;
            // Priority 2 is the highest level, and defaults of -1 turn on sound, vibration and
            // lights, unlike the silent progress entry.
            builder.setContentTitle(title).
                    setTicker(title)
                    .setSmallIcon(UpgradeConfig.iGetNotifyParams.getIconId())
                    .setContentText(context.getString(R.string.click_to_install))
                    .setAutoCancel(true)
                    .setChannelId("Upgrade_Install")
                    .setContentIntent(pendingIntent)
                    .setPriority(2)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(-1);
            // A missing icon, or one that fails to render, leaves the notification without a large
            // icon.
            Bitmap appIcon = getAppIcon(context);
            if (appIcon != null) {
                try {
                    builder.setLargeIcon(appIcon);
                } catch (Throwable ignored) {
                }
            }
            // Id 133 keeps this apart from progress id 132, so removeLoadingNotify does not cancel
            // it.
            notificationManager.notify(133, builder.build());
        }
    }

    /**
     * Any failure, including a label that is not a String, returns an empty string.
     */
    private String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(SystemUtil.getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private Bitmap getAppIcon(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return drawableToBitmap(packageManager.getApplicationIcon(SystemUtil.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws the drawable onto a bitmap of its intrinsic size. A drawable with no intrinsic size
     * reports -1, so createBitmap throws and getAppIcon returns null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Opacity -1 means opaque, so RGB_565 is enough; anything with transparency keeps alpha
        // through ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }
}
