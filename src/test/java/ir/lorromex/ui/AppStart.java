/*
 * Runs one start-up end to end in Robolectric. The launcher activity named in the manifest is
 * created from the package manager's launch intent, the activity it starts is caught, and
 * ActivityWebView is then built from that intent by hand, since Robolectric records started
 * activities instead of starting them.
 */
package ir.lorromex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher does, against the update server that
 * -Dlorromex.updateServer names, on a device whose uid is -Ddevice.uid; prints the page it shows.
 * Not part of the test suite: the README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("device.uid", "0123456789abcdef"));
        // The launcher class is looked up from the launch intent rather than named, so the run
        // follows the manifest; Class.forName returns Class<?>, hence the unchecked cast.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        Intent started = ActivitySplashScreenTest.awaitStartedActivity(splash);
        ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, started).setup().get();
        System.out.println(started.getComponent().getShortClassName() + " shows " + shadowOf(web.webView).getLastLoadedUrl());
    }
}
