/*
 * Lazily builds and caches a single Retrofit; the synchronized getter makes concurrent first calls
 * share one instance.
 */
package ir.lorromex.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/**
 * The one Retrofit for the update server. Its address is the "lorromex.updateServer" system
 * property, so that a run can point it at another host.
 */
public class RetrofitInstance {

    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        // The property is read only on the first build, so changing it later has no effect;
        // Retrofit rejects a base URL that doesn't end in "/".
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("lorromex.updateServer", "https://update.storefront.example/"))
                    // Callbacks run on the main thread, as Retrofit does by default on Android.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
