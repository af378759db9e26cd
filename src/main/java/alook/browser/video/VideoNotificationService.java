/*
 * Shows the video player's ongoing notification and keeps the service in the foreground.
 * updateNotification builds it on the alook_player7 channel, with a tap that opens
 * VideoNotificationLaunchActivity. Its buttons broadcast a VideoNotificationAction intent whose
 * action extra is 0 for play/pause, 1 for rewind and 2 for forward. Huawei and Honor devices get
 * those buttons in a RemoteViews layout, and other devices get notification actions with
 * MediaStyle. The built notification goes to ForegroundAction, which calls startForeground on the
 * UI thread, and bound clients reach the service directly through LocalBinder.
 */
package alook.browser.video;

import alook.browser.R;

import alook.browser.AppUtils;
import alook.browser.Dimens;

import androidx.core.app.NotificationCompat;


import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;
import org.jetbrains.anko.internals.AnkoInternals;

public final class VideoNotificationService extends Service {

    public static final Companion Companion = new Companion(null);

    public final void updateNotification(String title, String subtitle, boolean playing, int duration) {
        String manufacturer;
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");

        // Visibility 1 is the public level, so the title and text show on the lock screen; the
        // small icon shows pause while playing and play while paused.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "alook_player7").setSmallIcon(playing ? R.drawable.ic_small_pause : R.drawable.ic_small_play).setVisibility(1).setContentTitle(title).setContentText(subtitle).setAutoCancel(false).setOngoing(true).setContentIntent(PendingIntent.getActivity(this, 0, AnkoInternals.createIntent(this, VideoNotificationLaunchActivity.class, new Pair[0]), Dimens.pendingIntentFlags()));
        String rawManufacturer = Build.MANUFACTURER;
        // Falls back to an empty string so the case-insensitive manufacturer checks get a non-null
        // value.
        if (rawManufacturer == null) {
            manufacturer = "";
        } else {
            manufacturer = rawManufacturer;
        }

        // Huawei and Honor devices get a custom layout instead of the media style
        if (StringsKt.equals(manufacturer, "huawei", true) || StringsKt.equals(manufacturer, "honor", true)) {
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_media_custom);
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(R.id.subtitle, subtitle);
            remoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher_corner);
            remoteViews.setImageViewResource(R.id.btn_play_pause, playing ? R.drawable.notification_pause : R.drawable.notification_play);
            // The seek buttons need a positive duration; otherwise they are set to GONE (8).
            if (duration > 0) {
                Intent intent = new Intent("VideoNotificationAction");
                intent.putExtra("action", 1);
                // Each button uses its action number as request code, so the three broadcast
                // PendingIntents stay distinct even though their intents differ only in extras.
                remoteViews.setOnClickPendingIntent(R.id.btn_rewind, PendingIntent.getBroadcast(this, 1, intent, Dimens.pendingIntentFlags()));
                Intent intent2 = new Intent("VideoNotificationAction");
                intent2.putExtra("action", 2);
                remoteViews.setOnClickPendingIntent(R.id.btn_forward, PendingIntent.getBroadcast(this, 2, intent2, Dimens.pendingIntentFlags()));
            } else {
                remoteViews.setViewVisibility(R.id.btn_rewind, 8);
                remoteViews.setViewVisibility(R.id.btn_forward, 8);
            }
            Intent intent3 = new Intent("VideoNotificationAction");
            intent3.putExtra("action", 0);
            remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, PendingIntent.getBroadcast(this, 0, intent3, Dimens.pendingIntentFlags()));
            builder.setCustomContentView(remoteViews);
            // The same layout serves both the collapsed and the expanded notification.
            builder.setCustomBigContentView(remoteViews);
        } else {
            // Actions are added as rewind, play/pause, forward, so with a positive duration they
            // sit at indices 0, 1, 2; with none, play/pause alone is index 0, which the
            // compact-view indices below follow.
            if (duration > 0) {
                Intent intent4 = new Intent("VideoNotificationAction");
                intent4.putExtra("action", 1);
                builder.addAction(new NotificationCompat.Action(R.drawable.rewind15, "-15s", PendingIntent.getBroadcast(this, 1, intent4, Dimens.pendingIntentFlags())));
            }
            if (playing) {
                Intent intent5 = new Intent("VideoNotificationAction");
                intent5.putExtra("action", 0);
                builder.addAction(new NotificationCompat.Action(R.drawable.notification_pause, Dimens.getString(R.string.pause), PendingIntent.getBroadcast(this, 0, intent5, Dimens.pendingIntentFlags())));
            } else {
                Intent intent6 = new Intent("VideoNotificationAction");
                intent6.putExtra("action", 0);
                builder.addAction(new NotificationCompat.Action(R.drawable.notification_play, Dimens.getString(R.string.play), PendingIntent.getBroadcast(this, 0, intent6, Dimens.pendingIntentFlags())));
            }
            if (duration > 0) {
                Intent intent7 = new Intent("VideoNotificationAction");
                intent7.putExtra("action", 2);
                builder.addAction(new NotificationCompat.Action(R.drawable.forward15, "+15s", PendingIntent.getBroadcast(this, 2, intent7, Dimens.pendingIntentFlags())));
            }
            boolean legacyHuawei = StringsKt.equals(rawManufacturer, "HUAWEI", true) && Build.VERSION.SDK_INT < 23;
            if (!legacyHuawei) {
                androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
                if (duration > 0) {
                    mediaStyle.setShowActionsInCompactView(0, 1, 2);
                } else {
                    mediaStyle.setShowActionsInCompactView(0);
                }
                builder.setStyle(mediaStyle);
            }
        }
        // startForeground is posted to the UI thread rather than called on the caller's thread.
        AppUtils.runOnUiThread(new ForegroundAction(builder));
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Hands out a LocalBinder, so a client in the same process gets this service object and
        // calls updateNotification on it directly.
        return new LocalBinder();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final class LocalBinder extends Binder {
        public final VideoNotificationService getService() {
            return VideoNotificationService.this;
        }
    }

    /**
     * Kotlin Function0 wrapper that AppUtils.runOnUiThread can invoke; it holds the builder until
     * then.
     */
    public final class ForegroundAction extends Lambda implements Function0 {
        NotificationCompat.Builder builder;

        public ForegroundAction(NotificationCompat.Builder builder) {
            super(0);
            this.builder = builder;
        }

        @Override // Function0
        public Object invoke() {
            ForegroundAction.this.startForegroundNotification();
            return Unit.INSTANCE;
        }

        public final void startForegroundNotification() {
            // The notification is built only at this point, and reusing id 6 on every update
            // replaces the one already shown.
            VideoNotificationService.this.startForeground(6, this.builder.build());
        }
    }
}
