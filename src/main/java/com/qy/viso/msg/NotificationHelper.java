/*
 * Singleton that posts one local notification which opens MainActivity when tapped.
 * showNotification builds the tap intent, makes sure the notification channel exists and then
 * posts with a fixed id, so each call replaces the notification shown before.
 */
package com.qy.viso.msg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.qy.viso.R;
import com.qy.viso.main.activity.MainActivity;

public class NotificationHelper {
    private NotificationHelper(){}
    /**
     * The holder class is initialized only when getInstance first touches it, so the instance is
     * created lazily and, by the JVM's class-initialization rules, only once.
     */
    public abstract static class InstanceHolder{
        private static NotificationHelper instance = new NotificationHelper();
    }
    public static NotificationHelper getInstance(){
        return InstanceHolder.instance;
    }
    public void showNotification(Context context, String messageBody) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and the same Intent on every call give the same PendingIntent identity
        // each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */,
                intent, PendingIntent.FLAG_IMMUTABLE);

        String channelId = "default_notification_channel_id";
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.push_small_icon)
                .setContentTitle("fcm_message").setContentText(messageBody)
                .setAutoCancel(true).setPriority(2)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
        // Creating a channel whose id already exists keeps that channel's existing importance and
        // settings, so repeated calls do not reset changes the user has made.
        notificationManager.createNotificationChannel(channel);

        notificationManager.notify(0, notificationBuilder.build());
    }
}
