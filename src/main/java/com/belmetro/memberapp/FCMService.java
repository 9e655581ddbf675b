/*
 * Receives Firebase Cloud Messaging messages and token updates for the app. onMessageReceived logs
 * any data payload and, when a notification payload is present, passes its title and body to
 * showNotif. showNotif posts a notification only if the shared login preferences hold a non-empty
 * user id and are not marked logged out. Tapping that notification opens PointExpiredActivity for
 * the stored user. New tokens are handed to BaseActivity.instance when one exists.
 */
package com.belmetro.memberapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FCMService extends FirebaseMessagingService {
    /**
     * Used both as the builder's channel and as the id of the channel created on Android O and
     * later, so the two must stay equal.
     */
    private String channelid="NotifApps";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("TAG", "Message data payload: " + remoteMessage.getData());
            String page = data.get("page");
            String id = data.get("id");

        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e("TAG", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotif(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

    }


    private void showNotif2(String title, String messageBody) {

        // Always posts under id 1, so each call replaces the notification posted before it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelid)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setLights(200, 200, 200)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody))
                .setPriority(NotificationCompat.PRIORITY_HIGH);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(1, notificationBuilder.build());
        Log.e("TAG", "DONE");
    }

    private void showNotif(String title, String messageBody)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("MB_APPS_LOGIN",Context.MODE_PRIVATE);
        String userid =  sharedPreferences.getString("MB_USERID", null);
        // A missing login flag counts as logged in, so only an explicit false or a missing or
        // empty user id suppresses the notification.
        boolean login = sharedPreferences.getBoolean("MB_ISlOGGEDIN",true);


        if (login == true && userid != null && !TextUtils.isEmpty(userid)) {
            Intent intent = new Intent(this, PointExpiredActivity.class);
            intent.putExtra("userid", userid);

            // CLEAR_TOP brings an existing PointExpiredActivity in the task to the front, closing
            // activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The same random id serves as the pending intent's request code and as the
            // notification id, so separate notifications do not replace each other and each keeps
            // its own intent.
            int notificationId = getNotificationId();
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,notificationId,intent,PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelid)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setSmallIcon(R.drawable.ic_title_logo)
                    .setAutoCancel(true)
                    .setLights(200, 200, 200)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setOnlyAlertOnce(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageBody))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    ;


            NotificationManager notificationManager =
                    (NotificationManager)
                            getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

            // NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // Channels exist only from Android O; creating a channel that already exists
                // leaves it as it is, so repeating this for every notification changes nothing
                // after the first time.
                NotificationChannel channel = new NotificationChannel(channelid,"Default Channel", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManagerCompat.notify(notificationId, notificationBuilder.build());
        };

        Log.e("TAG", "DONE");
    }

    @Override
    public void onNewToken(String s) {
        Log.d("Constraints", "Refreshed token: " + s);
        // The token reaches saveToken only while the static instance is set; otherwise it is only
        // logged.
        if (BaseActivity.instance != null) {
            BaseActivity.instance.saveToken(s);
        }
    }

    private static int getNotificationId() {
        Random r = new Random();
        // nextInt(9000) gives 0 to 8999, so ids range from 100 to 9099.
        return 100 + r.nextInt(9000);
    }
}
