/*
 * Keeps the app running as a foreground service by showing a persistent notification. onCreate
 * calls startForeground with the notification built by createForegroundNotification, and onDestroy
 * removes it. onBind returns null, so the service can only be started, not bound.
 */
package com.car.chaopaoshenglang.ForegroundService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.car.chaopaoshenglang.MainAC;
import com.car.chaopaoshenglang.R;

public class ForegroundService  extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // Notification id 1 identifies this notification, and stopForeground(true) in onDestroy
        // removes it.
        startForeground(1, createForegroundNotification());
    }

    public void onDestroy() {
        this.stopForeground(true);
        super.onDestroy();
    }
    /**
     * 创建前台服务通知
     */
    private Notification createForegroundNotification() {
        String CHANNEL_ID = "supercarsound";
        // Android 8.0 (O) and later require a channel before a notification can be posted on it.
        // Earlier versions skip this and ignore the channel ID passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "superService", NotificationManager.IMPORTANCE_NONE);

            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        // Tapping the notification opens MainAC.
        Intent intent = new Intent(this, MainAC.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("大猫提醒您")
                .setContentText("体验的同时一定要注意道路安全哟~")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.realdrive_sound_icon_4)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setOngoing(false)
                .build();
        return notification;
    }
}
