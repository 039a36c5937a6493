/*
 * Robolectric tests of how ActivitySplashScreen picks the page at start-up, run against a local
 * HTTP server whose status and body each test sets. Each launch may store a URL, starts the splash
 * screen and waits for it to open ActivityWebView. The test then checks which URL the web view was
 * given, whether it was stored, and whether the cache file made in setUp survived.
 */
package ir.lorromex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;

import ir.lorromex.customer.lorromex.R;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashScreenTest {
    private static final String UID = "0123456789abcdef";
    /**
     * These are static because the server's handler is made once for the whole class and reads
     * them on each request.
     */
    private static int status;
    /** The server's answer; null drops the connection. */
    private static String answer;
    private static String requestedPath;

    private final Context context = RuntimeEnvironment.getApplication();
    private File cached;

    @BeforeClass
    public static void startUpdateServer() throws IOException {
        // Port 0 lets the system pick a free port; the property must be set before any test runs
        // because RetrofitInstance reads it only once.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requestedPath = exchange.getRequestURI().getPath();
            if (answer != null) {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("lorromex.updateServer", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @Before
    public void setUp() throws IOException {
        // The splash screen is expected to put this ANDROID_ID into the request path, as the first
        // test checks.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, UID);
        cached = new File(context.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
    }

    /** Waits for the activity that the given one starts, running the main looper meanwhile. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s in all; idling the main looper runs the
        // Retrofit callbacks that RetrofitInstance posts there, which Robolectric would otherwise
        // leave queued. Returns null if nothing started in time.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent launch(String stored, int status, String answer) throws InterruptedException {
        if (stored != null) {
            context.getSharedPreferences("URL", Context.MODE_PRIVATE).edit().putString("URL", stored).commit();
        }
        ActivitySplashScreenTest.status = status;
        ActivitySplashScreenTest.answer = answer;
        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // The version text is checked on every launch, so changing the app's version name fails
        // every test here.
        assertEquals("2.2.0", ((TextView) splash.findViewById(R.id.txv_version)).getText().toString());
        Intent started = awaitStartedActivity(splash);
        assertEquals(ActivityWebView.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return started;
    }

    @Test
    public void newServerUrlOpensWebViewIsStoredAndClearsCache() throws Exception {
        Intent started = launch("https://old.storefront.example", 200, "https://new.storefront.example/app");

        assertEquals("/updateservice/GetApplicationURL/" + UID + "/1", requestedPath);
        assertEquals("https://new.storefront.example/app", started.getStringExtra("URL"));
        assertEquals("https://new.storefront.example/app",
                context.getSharedPreferences("URL", Context.MODE_PRIVATE).getString("URL", null));
        // The tests expect the cache to be cleared when the server's URL differs from the stored
        // one, and kept when it matches, as the next test checks.
        assertFalse(cached.exists());
    }

    @Test
    public void sameServerUrlKeepsCache() throws Exception {
        launch("https://new.storefront.example/app", 200, "https://new.storefront.example/app");

        assertTrue(cached.exists());
    }

    @Test
    public void notFoundOpensStoredUrl() throws Exception {
        // A 404 is treated as no answer: the stored URL opens and nothing is cleared.
        Intent started = launch("https://old.storefront.example", 404, "unknown uid");

        assertEquals("https://old.storefront.example", started.getStringExtra("URL"));
        assertTrue(cached.exists());
    }

    @Test
    public void blankAnswerOpensStoredUrl() throws Exception {
        // A body of only whitespace counts as no URL.
        Intent started = launch("https://old.storefront.example", 200, " ");

        assertEquals("https://old.storefront.example", started.getStringExtra("URL"));
        assertTrue(cached.exists());
    }

    @Test
    public void failureWithNothingStoredOpensDefaultUrl() throws Exception {
        // A null answer makes the server close without a response, so the request fails; with
        // nothing stored, the splash screen falls back to its built-in URL.
        Intent started = launch(null, 200, null);

        assertEquals("https://app.storefront.example", started.getStringExtra("URL"));
    }
}
