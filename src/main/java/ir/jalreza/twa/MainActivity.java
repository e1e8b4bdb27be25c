package ir.jalreza.twa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import androidx.core.splashscreen.SplashScreen;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.CapConfig;
import com.getcapacitor.Plugin;

import ir.jalreza.twa.widget.WidgetUpdateWorker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Hosts the native splash screen and the Capacitor bridge:
 *
 * <ul>
 *   <li>Keeps the splash visible until the first page finishes loading, so it never reveals a bare
 *       white WebView flash. It dismisses on page-load <b>or on a hard timeout</b>, so the app
 *       always reveals.
 *   <li>Registers the native {@link JalrezaWidgetPlugin} so the web app can hand the session token to
 *       the Android home-screen widgets ({@code ir.jalreza.twa.widget}).
 *   <li>Deep-links a widget tap into the WebView: the widget passes a {@code target_path} intent
 *       extra, which is opened under {@link #BASE_URL}. Handled both on cold start
 *       ({@code onCreate}) and when a tap arrives while the activity is already running
 *       ({@code onNewIntent}).
 * </ul>
 */
public class MainActivity extends BridgeActivity {

    /** Production origin. */
    public static final String BASE_URL = "https://app.jalreza.ir";

    /**
     * Bundled Capacitor config read by configWithAppToken(); if it is missing or not valid JSON,
     * the direct config on BASE_URL is used instead.
     */
    private static final String CONFIG_ASSET = "capacitor.config.json";

    /** Widget deep-link extra: the route to open in the WebView. */
    public static final String EXTRA_TARGET_PATH = "target_path";

    /** Hard ceiling for keeping the splash on-screen. */
    private static final long SPLASH_TIMEOUT_MS = 12_000L;

    /**
     * Read by the splash keep-on-screen condition and only ever set from false to true. The
     * polling Runnable sets it on the main looper.
     */
    private boolean contentReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register before super.onCreate() → before load() builds the WebView.
        registerPlugin(JalrezaWidgetPlugin.class);

        // Bazaar-only billing bridge, resolved reflectively by name so this file compiles even when
        // that class is absent from the build.
        if ("bazaar".equals(BuildConfig.DIST_CHANNEL)) {
            // Only taken when DIST_CHANNEL is "bazaar". A bazaar build without the class stops at
            // startup instead of running without billing.
            try {
                registerPlugin(
                        Class.forName("ir.jalreza.twa.BazaarBillingPlugin").asSubclass(Plugin.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Bazaar build is missing its billing plugin.", e);
            }
        }

        // 1) Install the AndroidX splash screen BEFORE super.onCreate().
        SplashScreen splash = SplashScreen.installSplashScreen(this);

        // This runs load(), which builds the bridge. keepSplashUntilLoaded() and
        // handleWidgetIntent() both need getBridge(), so they must come after this call.
        super.onCreate(savedInstanceState);

        // Keep the periodic widget refresh scheduled.
        WidgetUpdateWorker.schedulePeriodic(this);

        // 2) Keep the splash art up until the first page paints (or we give up after the timeout).
        splash.setKeepOnScreenCondition(() -> !contentReady);
        // If there is no bridge or WebView, this releases the splash at once.
        keepSplashUntilLoaded();

        // 3) A widget tap may have launched this activity — deep-link to the route it carries once
        //    the WebView is available.
        handleWidgetIntent(getIntent());
    }

    @Override
    protected void load() {
        // Swap in the config carrying the app User-Agent token before the bridge is built.
        this.config = configWithAppToken();
        // The bridge is built from this.config, so the assignment above must come first.
        super.load();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent() makes later getIntent() calls see this tap and not the intent that first
        // launched the activity.
        super.onNewIntent(intent);
        // A widget tap while the activity is already open lands here.
        setIntent(intent);
        handleWidgetIntent(intent);
    }

    /**
     * The User-Agent suffix. The web app reads the leading {@code JalrezaApp/<version>} to know it is
     * running inside the APK. Derived from the build version and distribution channel.
     */
    private String appUserAgentToken() {
        // With VERSION_NAME "1.1" and DIST_CHANNEL "apk" this gives "JalrezaApp/1.1 (apk)".
        return "JalrezaApp/" + BuildConfig.VERSION_NAME + " (" + BuildConfig.DIST_CHANNEL + ")";
    }

    /**
     * Merge the bundled config with the {@code appendUserAgent} token and build the Capacitor config
     * from it. Falls back to a direct config on the production origin if the asset can't be read.
     */
    private CapConfig configWithAppToken() {
        try {
            // A missing asset or malformed JSON throws here and lands in the fallback below.
            JSONObject json = new JSONObject(readAsset(CONFIG_ASSET));
            JSONObject android = json.optJSONObject("android");
            // Other keys under "android" are kept; only appendUserAgent is overwritten.
            if (android == null) android = new JSONObject();
            android.put("appendUserAgent", appUserAgentToken());
            json.put("android", android);
            return new CapConfig(getAssets(), json);
        } catch (Exception ignored) {
            // Degrade to a direct config rather than ever failing to start.
            return new CapConfig.Builder(this)
                    .setServerUrl(BASE_URL)
                    .setAppendedUserAgentString(appUserAgentToken())
                    .create();
        }
    }

    /**
     * Collects all bytes before decoding once as UTF-8, so a multi-byte character split across two
     * 4096-byte reads is still decoded correctly.
     */
    private String readAsset(String name) throws Exception {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    private void keepSplashUntilLoaded() {
        // Without this, nothing would ever set contentReady, and the splash would stay up for
        // good.
        if (getBridge() == null || getBridge().getWebView() == null) {
            contentReady = true;
            return;
        }

        WebView webView = getBridge().getWebView();
        // Cover the WebView with the app background so no white frame shows between the native
        // splash and the first painted frame.
        webView.setBackgroundColor(Color.parseColor("#F4F6F7"));

        final Handler handler = new Handler(Looper.getMainLooper());
        // Measured with uptimeMillis, so a wall-clock change cannot cut the timeout short or
        // stretch it.
        final long start = SystemClock.uptimeMillis();

        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Both conditions are needed: progress reaching 100 with no URL yet does
                        // not count as loaded.
                        boolean loaded = webView.getProgress() >= 100 && webView.getUrl() != null;
                        // The first check runs at 200 ms and then every 120 ms, so the splash is
                        // released at most about 120 ms after the 12 s ceiling.
                        boolean timedOut =
                                SystemClock.uptimeMillis() - start > SPLASH_TIMEOUT_MS;
                        if (loaded || timedOut) {
                            contentReady = true; // hands the splash over to the WebView
                        } else {
                            // Re-posts this same Runnable. The loop ends once contentReady is set.
                            handler.postDelayed(this, 120);
                        }
                    }
                },
                200);
    }

    /**
     * Navigate the WebView to the widget's {@code target_path}. Clears the extra so the same
     * deep-link doesn't fire again. Only paths starting with "/" are loaded, so the extra can never
     * move the WebView off the app's origin.
     */
    private void handleWidgetIntent(Intent intent) {
        if (intent == null) return;
        String path = intent.getStringExtra(EXTRA_TARGET_PATH);
        if (path == null || path.isEmpty()) return;

        // The extra is removed before the bridge and path checks, so a tap that cannot be served
        // now is dropped and not retried.
        intent.removeExtra(EXTRA_TARGET_PATH);
        if (getBridge() == null || getBridge().getWebView() == null) return;
        if (!path.startsWith("/")) return;

        final String url = BASE_URL + path;
        // Posted so loadUrl runs on the WebView's thread after work already queued there.
        getBridge().getWebView().post(() -> getBridge().getWebView().loadUrl(url));
    }
}
