/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification
 * that opens LauncherActivity. It also forwards refreshed registration tokens to be sent. Every
 * received message is tracked as received before its data is checked. The title and text come from
 * the data map with fallbacks. The push id and custom query reach the launcher as intent extras
 * when the notification's one-shot PendingIntent is tapped.
 */
package ru.fennetia.msg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tracking.EventTracker;
import ru.fennetia.msg.api.PushPreferences;
import ru.fennetia.twa.LauncherActivity;
import ru.fennetia.twa.R;

public final class PushMeMessagingService extends FirebaseMessagingService {
    private final void showNotification(RemoteMessage remoteMessage) {
        EventTracker.INSTANCE.trackPushReceived();
        Logger.INSTANCE.log(remoteMessage.toString());
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        // Without a "title" key, the app name resource is used.
        if (title == null) {
            title = getString(R.string.appName);
        }
        String text = data.get("text");
        // The text keys are tried in the order "text", "message", "message_text". For data
        // {"message": "Hi"}, the text is "Hi" and the title is the app name.
        if (text == null) {
            text = data.get("message");
        }
        if (text == null) {
            text = data.get("message_text");
        }
        // If none of the three keys is present, no notification is shown, although the receipt was
        // already tracked.
        if (text != null) {
            String query = data.get("custom_query");
            String pushId = data.get("push_id");
            Intent intent = new Intent(this, LauncherActivity.class);
            // Always set, so the launcher receives this key even when the push id is null.
            intent.putExtra(LauncherActivity.EXTRA_PUSH_OPEN, pushId);
            if (query != null) {
                intent.putExtra(LauncherActivity.EXTRA_QUERY, query);
            }
            if (pushId != null) {
                intent.putExtra(LauncherActivity.EXTRA_PUSH_ID, pushId);
                EventTracker.INSTANCE.trackPushReceivedId(pushId);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
            // extras of any pending intent still outstanding for this activity. FLAG_IMMUTABLE is
            // added from API 23 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            builder.setSound(defaultUri);
            builder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = ContextCompat.getSystemService(this, NotificationManager.class);
            // Notification channels exist only from API 26. On those versions the channel must be
            // registered before notify, or the notification is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.appName) + " channel", NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            if (notificationManager != null) {
                // Fixed id 0, so each new notification replaces the previous one.
                notificationManager.notify(0, builder.build());
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        showNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Context applicationContext = getApplicationContext();
        // Clearing the flag means a later requestTokenIfNeeded fetches and sends the token again
        // until something sets the flag back.
        new PushPreferences(applicationContext).setRegistered(false);
        Logger.INSTANCE.log("Refreshed token from service: " + token);
        TokenManager.INSTANCE.saveToken(getApplicationContext(), token);
    }
}
