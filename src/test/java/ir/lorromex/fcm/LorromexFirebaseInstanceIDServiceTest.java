/*
 * Robolectric tests of LorromexFirebaseInstanceIDService. Each test starts Firebase as the
 * manifest's provider would, hands the service a data message, and checks the notification it
 * posts and the activity that notification opens. Firebase is reset after each test.
 */
package ir.lorromex.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import ir.lorromex.ui.ActivitySplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorromexFirebaseInstanceIDServiceTest {

    /**
     * The authority given is the application id followed by ".firebaseinitprovider", the name the
     * Firebase library gives its provider in the manifest.
     */
    @Before
    public void startFirebase() {
        // Android creates the manifest's providers when the app starts; Robolectric leaves it to us.
        Robolectric.buildContentProvider(FirebaseInitProvider.class)
                .create("ir.lorromex.customer.lorromex.firebaseinitprovider");
    }

    @After
    public void stopFirebase() {
        // Without this, the default FirebaseApp from one test would still exist when the next
        // test's provider initializes it again.
        FirebaseApp.clearInstancesForTest();
    }

    /** Hands a data message to the service as FCM's receiver does; returns notification 10. */
    private Notification deliver(Intent message) {
        // The RECEIVE action is what makes handleIntent treat the intent as an incoming message;
        // the intent's extras become the message's data.
        Robolectric.buildService(LorromexFirebaseInstanceIDService.class).create().get()
                .handleIntent(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null if the service posted nothing under id 10, and the tests then fail with a
        // NullPointerException.
        return shadowOf(manager).getNotification(10);
    }

    @Test
    public void dataMessageBecomesNotificationOpeningSplash() {
        Notification notification = deliver(new Intent().putExtra("title", "Sale").putExtra("message", "All shoes 20% off"));

        assertEquals("channel_id", notification.getChannelId());
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("All shoes 20% off", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ActivitySplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutTitleStillPosts() {
        Notification notification = deliver(new Intent().putExtra("message", "Order shipped"));

        // A missing "title" extra is expected to show as an empty title, not as null.
        assertEquals("", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order shipped", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokenIsNullUntilOneExists() {
        assertNull(LorromexFirebaseInstanceIDService.getToken());
    }
}
