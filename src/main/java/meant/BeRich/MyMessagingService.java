/*
 * Receives Firebase Cloud Messaging messages and shows each one as a system notification that
 * reopens MainActivity. When a message carries a "type" data field, its "type", "id" and "url"
 * values become intent extras, which MainActivity reads in onNewIntent or setViewpager. Messages
 * without a type open the activity with no extras.
 */
package meant.BeRich;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyMessagingService extends FirebaseMessagingService {
    private void showNotification(String title, String body, Intent intent) {
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent whose extras are replaced by the latest message's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri notiSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posts to the channel with id "default", which must already exist on platform versions
        // that use notification channels.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(notiSound)
                .setLights(173, 500, 2000)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed notification id of 0 means each new message replaces the previous notification
        // from this service.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wake = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "myapp:");

        // The wake lock releases itself after 1000 ms, turning the screen on briefly each time the
        // service is created.
        wake.acquire(1000);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A data-only message has no notification part, so the title and body stay null.
        String title_str = notification != null ? notification.getTitle() : null;
        String body_str = notification != null ? notification.getBody() : null;

        if (remoteMessage.getData().get("type") != null) {
            String msgType = (String)remoteMessage.getData().get("type");
            String msgId = (String)remoteMessage.getData().get("id");
            String msgUrl = (String)remoteMessage.getData().get("url");

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", msgType);
            intent.putExtra("id", msgId);
            intent.putExtra("url", msgUrl);

            // SINGLE_TOP delivers the tap through onNewIntent when MainActivity is already on top,
            // instead of starting a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            showNotification(title_str, body_str, intent);
        } else {

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            showNotification(title_str, body_str, intent);
        }
    }

}
