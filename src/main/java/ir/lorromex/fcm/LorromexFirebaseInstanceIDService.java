/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification that opens
 * ActivitySplashScreen when tapped. onMessageReceived hands the message to handleDataMessage,
 * which reads the optional "title" and "message" data entries and defaults each to an empty
 * string. It then passes them to runNotification, which builds and posts the notification.
 * getToken exposes the current instance token to other code.
 */
package ir.lorromex.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.lorromex.customer.lorromex.R;
import ir.lorromex.ui.ActivitySplashScreen;

import java.util.Map;

public class LorromexFirebaseInstanceIDService extends FirebaseMessagingService {
    private final static String TAG = "MyFCM";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        handleDataMessage(message);
    }

    /**
     * Method to show notification with the received data from the message.
     *
     * @param message Remote message received.
     */
    private void handleDataMessage(RemoteMessage message) {
        String title = "";
        String mainText = "";

        // Only the data payload is read, so a title or body sent in the message's notification
        // section is not shown here.
        final Map<String, String> data = message.getData();

        if (data.containsKey("title"))
            title = data.get("title");
        if (data.containsKey("message"))
            mainText = data.get("message");

        runNotification(title, mainText);
    }

    /**
     * Method to show notification dynamically.
     *
     * @param title    Title of notification.
     * @param mainText Main text of notification.
     */
    private void runNotification(String title, String mainText) {
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later the channel id given here is replaced by "channel_id", so the
        // notification lands on the channel created below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(LorromexFirebaseInstanceIDService.this, "ir.lorromex");
        Intent notifIntent = new Intent(LorromexFirebaseInstanceIDService.this, ActivitySplashScreen.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(LorromexFirebaseInstanceIDService.this, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(mainText);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setContentIntent(pendingIntent);

        // Channels exist only from API 26; creating one that already exists does not reset its
        // importance or vibration, so the values set here apply only when the channel is first
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", "ir.lorromex", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notifManager.createNotificationChannel(channel);
            builder.setChannelId("channel_id");
        }
        // Every notification uses the fixed id 10, so a new message replaces one still on screen.
        notifManager.notify(10, builder.build());
    }

    /**
     * Return Firebase Instance ID token.
     *
     * @return Firebase Instance ID token.
     */
    public static String getToken() {
        // Returns null while no token has been generated yet, so callers must handle a missing
        // value.
        return FirebaseInstanceId.getInstance().getToken();
    }
}
