// Stand-in for androidx.core's NotificationCompat (an AAR Maven cannot use): its Builder fills a
// platform Notification.Builder and builds a real Notification.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NotificationCompat {
    public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;
    public static final int DEFAULT_SOUND = Notification.DEFAULT_SOUND;
    public static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
    public static final int DEFAULT_LIGHTS = Notification.DEFAULT_LIGHTS;
    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(@NonNull Context context, @NonNull String channelId) {
            // Calls the platform constructor that takes a channel id, which exists only from API
            // 26, while the library's Builder also runs on older releases.
            mBuilder = new Notification.Builder(context, channelId);
        }

        @NonNull
        public Builder setContentTitle(@Nullable CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        @NonNull
        public Builder setContentText(@Nullable CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        @NonNull
        public Builder setContentInfo(@Nullable CharSequence info) {
            mBuilder.setContentInfo(info);
            return this;
        }

        @NonNull
        public Builder setTicker(@Nullable CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        @NonNull
        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        @NonNull
        public Builder setLargeIcon(@Nullable Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        @NonNull
        public Builder setContentIntent(@Nullable PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        @NonNull
        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        @NonNull
        public Builder setOngoing(boolean ongoing) {
            mBuilder.setOngoing(ongoing);
            return this;
        }

        @NonNull
        public Builder setProgress(int max, int progress, boolean indeterminate) {
            mBuilder.setProgress(max, progress, indeterminate);
            return this;
        }

        @NonNull
        public Builder setChannelId(@NonNull String channelId) {
            mBuilder.setChannelId(channelId);
            return this;
        }

        @NonNull
        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        @NonNull
        public Builder setPriority(int pri) {
            mBuilder.setPriority(pri);
            return this;
        }

        @NonNull
        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            // The time is shown only once setWhen is called; otherwise the platform default stays,
            // which hides it for apps targeting API 24 and up, where the library's Builder shows
            // it by default.
            mBuilder.setShowWhen(true);
            return this;
        }

        @NonNull
        public Notification build() {
            return mBuilder.build();
        }
    }
}
