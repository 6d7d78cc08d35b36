/*
 * Turns Firebase Cloud Messaging messages into high-priority notifications built with a custom
 * layout, where tapping one opens the splash screen. Data-only messages take their text from the
 * "title" and "message" keys, while messages with a notification payload use its title and body.
 */
package com.pridano.webseriesdownloader.firebaseandadsutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.activities.SplashActivity;

import java.util.Random;

public class FirebaseMessageReceiver extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The null check on the notification payload keeps a message that carries both payload
        // kinds from being shown twice.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() == null) {
            showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"));
        }

        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }


    }


    private RemoteViews getCustomDesign(String title, String message) {

        // shorten long messages to 170 characters
        if (message != null && message.length() > 170) {
            // For example, a 200-character message becomes its first 170 characters plus "..", 172
            // characters in total.
            message = message.substring(0, 170) + "..";
        }

        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.custom_notification);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        return remoteViews;
    }


    public void showNotification(String title, String message) {

        // opening the notification starts the splash screen
        Intent intent = new Intent(this, SplashActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from the current time cast to int, so each notification gets its
        // own PendingIntent instead of reusing an earlier one; FLAG_ONE_SHOT lets it fire once.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "web_app_channel")
                        .setSmallIcon(R.drawable.ic_download)
                        .setDefaults(0)
                        .setAutoCancel(false)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContent(getCustomDesign(title, message));


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Oreo (API 26) and above need a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id must match the one passed to the builder. Creating a channel that
            // already exists with the same id does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel("web_app_channel", "web_app", importance);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        if (notificationManager != null) {
            // Uses a random id from 0 to 999, so a new notification replaces an earlier one only
            // when the ids happen to match.
            notificationManager.notify(new Random().nextInt(1000), mBuilder.build());
        }

    }

}
