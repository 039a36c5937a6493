package ir.lorromex.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.lorromex.DeviceUtils;
import ir.lorromex.cachehandler.CacheHandler;
import ir.lorromex.cachehandler.OnCacheHandlerEventsListener;
import ir.lorromex.customer.lorromex.R;
import ir.lorromex.network.Api;
import ir.lorromex.network.RetrofitInstance;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the app URL by device uid, then opens the web view with it, falling back to
 * the stored or default URL.
 */
public class ActivitySplashScreen extends AppCompatActivity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private CacheHandler cacheHandler;

    private final String URL_TAG = "URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        lightStatusBar();

        TextView textView = findViewById(R.id.txv_version);
        textView.setText("2.2.0");

        // Both the preferences file and the key inside it are named by URL_TAG.
        preferences = getSharedPreferences(URL_TAG, MODE_PRIVATE);
        editor = getSharedPreferences(URL_TAG, MODE_PRIVATE).edit();

        cacheHandler = new CacheHandler(this, new OnCacheHandlerEventsListener() {
            @Override
            public void onCacheClearSuccess() {
            }

            @Override
            public void onCacheClearFailed() {
            }
        });

        // Any exception while setting up the request still leads to the web view through the
        // fallback URL.
        try {
            getAppUrlFromServer();
        } catch (Exception e) {
            e.printStackTrace();
            goToWebView(null);
        }

    }

    private void getAppUrlFromServer() {
        Api api = RetrofitInstance.getInstance().create(Api.class);
        // On Android, Retrofit delivers these callbacks on the main thread, so starting an
        // activity from them is allowed.
        api.getAppUrl(DeviceUtils.getDeviceUid(ActivitySplashScreen.this)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // Retrofit gives a null body for non-2xx responses, which then falls back,
                        // as a blank body does; otherwise the full body text is the URL as is.
                        goToWebView(response.body().string());
                    } else {
                        goToWebView(null);
                    }
                } catch (IOException e) {
                    goToWebView(null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                goToWebView(null);
                t.printStackTrace();
            }
        });
    }

    /**
     * Called exactly once per launch, from whichever path finishes the URL lookup.
     */
    private void goToWebView(String loadedUrl) {

        String url;

        if (loadedUrl == null || loadedUrl.trim().isEmpty()) { // there is no loadedUrl from server

            // checking if there is a url in the shared preference
            if (preferences.contains(URL_TAG)){
                url = preferences.getString(URL_TAG, "https://app.storefront.example");
            }
            // there is no loadedUrl in the app so we use default value
            else {
                url = "https://app.storefront.example";
            }

        }

        else {
            //there is loadedUrl and needs to clear cache if urls are different

            // checking if the loaded url differs from the saved one
            if (!loadedUrl.equals(preferences.getString(URL_TAG , ""))) {
                // Cache is cleared whenever the server URL differs from the stored one.
                cacheHandler.clearCache();
            }

            // putting server loadedUrl in shared preference to checking next time
            editor.putString(URL_TAG, loadedUrl);
            // apply writes to disk in the background, but the in-memory value is updated at once.
            editor.apply();

            url = loadedUrl;
        }


        Intent intent = new Intent(ActivitySplashScreen.this, ActivityWebView.class);
        intent.putExtra("URL", url);
        startActivity(intent);
        // Clears the splash and any activities below it in this task, so Back does not return
        // here.
        finishAffinity();
    }

    private void lightStatusBar() {
        // The light status bar flag needs API 23; it makes the icons dark to suit the white
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility(); // get current flag
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;   // use | for adding flag
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

}
