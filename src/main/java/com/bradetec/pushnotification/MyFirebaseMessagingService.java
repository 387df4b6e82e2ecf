/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications whose tap opens a
 * chosen activity. onMessageReceived reads the "Login" preferences and either forces the splash
 * screen or, for a signed-in user, passes a null intent so sendNotification picks the screen from
 * the payload. sendNotification handles data payloads by parsing them as JSON and handles
 * notification-only payloads by using their body. Chat details, location and user id are written
 * both into the shared AppData statics and into the "message" or "notification" preference files.
 * Every post uses notification id 0, so a new push replaces the one already shown.
 */
package com.bradetec.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bradetec.R;
import com.bradetec.activity.ChatList;
import com.bradetec.activity.NotificationActivity;
import com.bradetec.activity.SplashScreen;
import com.bradetec.app.AppData;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    /**
     * Text of the most recent data payload; it is an instance field, so it keeps its value between
     * calls, and only the data branch sets it.
     */
    private String message = "";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        // Missing keys default to the empty string, so an absent user id or active flag counts as
        // signed out.
        SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
        String sUserId = sp.getString("userid", "");
        String sIsActive = sp.getString("isactive", "");
        // A signed-out user always gets a splash-screen tap target, whatever the payload says; the
        // later screen choice is skipped because dialogIntent is not null.
        if (sUserId.equals("") || sIsActive.equals("")) {
            Intent dialogIntent = new Intent(this, SplashScreen.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            sendNotification(dialogIntent, remoteMessage);
        } else {
            // Copying the id into AppData before sending matters because sendNotification saves
            // AppData.sUserId into the preference files.
            AppData.sUserId = sUserId;
            sendNotification(null, remoteMessage);
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    public void sendNotification(Intent dialogIntent, RemoteMessage remoteMessage) {

        String device = Build.MODEL;
        // The manufacturer string decides which of the two notification styles is built further
        // down.
        String deviceMan = Build.MANUFACTURER;

        // A non-empty data map takes the JSON route; otherwise the push is treated as a
        // notification payload and its body is shown.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "From: " + remoteMessage.getFrom());
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {

                // getString throws when a key is absent, and the catch below only logs it, so a
                // data push without "from_loc" or "text" shows no notification.
                JSONObject json = new JSONObject(remoteMessage.getData());
                String from_loc = json.getString("from_loc");
                message = json.getString("text");

                // The match ignores case, so "Message" and "MESSAGE" both count as chat pushes;
                // the payload's sender_id is stored as AppData.sReceiverId.
                if (from_loc.equalsIgnoreCase("message")) {

                    String title = json.getString("title");
                    String conversation_id = json.getString("conversation_id");
                    String receiver_id = json.getString("sender_id");
                    String sender_name = json.getString("sender_name");
                    String sender_image = json.getString("sender_image");

                    AppData.sCustomerImage = sender_image;
                    AppData.sCustomerName = sender_name;
                    AppData.sReceiverId = receiver_id;
                    AppData.sConversationID = conversation_id;

                    // The same four chat values go into the "message" preference file, so they
                    // outlive the AppData statics if the process is killed.
                    saveMessagePreference("customername", AppData.sCustomerName);
                    saveMessagePreference("customerimage", AppData.sCustomerImage);
                    saveMessagePreference("receiverid", AppData.sReceiverId);
                    saveMessagePreference("conversationid", AppData.sConversationID);
                    saveMessagePreference("userid", AppData.sUserId);
                }

                // The screen is chosen only for signed-in users, since onMessageReceived passed
                // null for them. For example, from_loc "message" leads to ChatList, while any
                // other value such as "like" leads to NotificationActivity.
                if (dialogIntent == null) {

                    if (from_loc.equalsIgnoreCase("message")) {

                        AppData.sLocation = "ChatList";
                        saveMessagePreference("location", AppData.sLocation);

                        dialogIntent = new Intent(this, ChatList.class);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {

                        AppData.sLocation = "Notification";
                        // Non-chat pushes record location and user id in the "notification" file
                        // rather than the "message" one.
                        saveNotificationPreference("location", AppData.sLocation);
                        saveNotificationPreference("userid", AppData.sUserId);

                        dialogIntent = new Intent(this, NotificationActivity.class);
                        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }


                if (!deviceMan.equalsIgnoreCase("Xiaomi")) {

                    Uri defaultSoundUri;
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                    int requestCode = 0;
                    // FLAG_ONE_SHOT lets this PendingIntent fire only once, and request code 0 is
                    // shared by every post.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, dialogIntent, PendingIntent.FLAG_ONE_SHOT);

                    NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(icon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentIntent);


                    final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The fixed id 0 makes each push replace the previous notification instead of
                    // adding another.
                    notificationManager.notify(0, noBuilder.build());

                } else {

                    // For the manufacturer named above, a notification is built with the old
                    // constructor and a custom RemoteViews layout from custom_notification instead
                    // of the builder.
                    int icon = R.mipmap.ic_launcher;
                    long when = System.currentTimeMillis();
                    Notification notification = new Notification(icon, "BradeTec", when);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancelling id 0 first removes the current notification before the
                    // replacement is posted under the same id.
                    mNotificationManager.cancel(0);
                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
                    contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
                    contentView.setTextViewText(R.id.title, "BradeTec");
                    contentView.setTextViewText(R.id.text, message);
                    notification.contentView = contentView;

                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, dialogIntent, 0);
                    notification.contentIntent = contentIntent;

                    // FLAG_AUTO_CANCEL dismisses the notification on tap, and the three defaults
                    // add the system lights, vibration and sound.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    mNotificationManager.notify(0, notification);

                }

            } catch (Exception e) {
                // Any failure, including a missing JSON key, is only logged, and no notification
                // appears.
                Log.e(TAG, "Exception: " + e.getMessage());
            }

        } else {
            try {
                // A push without data names no screen, so a signed-in user's opens the app's start.
                if (dialogIntent == null) {
                    dialogIntent = new Intent(this, SplashScreen.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // The icon, tap intent and sound are prepared before the manufacturer check, but
                // the custom-layout branch builds its own PendingIntent without FLAG_ONE_SHOT.
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                int requestCode = 0;
                PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, dialogIntent, PendingIntent.FLAG_ONE_SHOT);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


                if (!deviceMan.equalsIgnoreCase("Xiaomi")) {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(icon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(remoteMessage.getNotification().getBody())
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getNotification().getBody()))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setContentIntent(contentIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(0, mBuilder.build());
                } else {
                    int icon1 = R.mipmap.ic_launcher;
                    long when = System.currentTimeMillis();
                    Notification notification = new Notification(icon1, "BradeTec", when);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(0);
                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
                    contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
                    contentView.setTextViewText(R.id.title, "BradeTec");
                    contentView.setTextViewText(R.id.text, remoteMessage.getNotification().getBody());
                    notification.contentView = contentView;

                    PendingIntent contentIntent1 = PendingIntent.getActivity(this, 0, dialogIntent, 0);
                    notification.contentIntent = contentIntent1;

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    mNotificationManager.notify(0, notification);
                }

            } catch (Exception e) {
                // As above, failures are swallowed: the stack trace is printed and nothing is
                // shown.
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes one string into the private "notification" preference file; apply returns at once and
     * saves to disk in the background.
     */
    public void saveNotificationPreference(String key, String value) {

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("notification", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();

    }

    /**
     * Same as saveNotificationPreference but for the "message" file, which holds the chat details
     * and location.
     */
    public void saveMessagePreference(String key, String value) {

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("message", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();

    }
}
