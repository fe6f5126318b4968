/*
 * Robolectric tests that launch MainActivity against the stub servers and check several things:
 * the game URL it loads, its WebView settings and splash, the local-page variant, the dialog shown
 * when the config fails and its retry, the bridge methods the page calls, logout, and the asset
 * cache in its WebViewClient. StubServers is static and shared between tests. So each test that
 * switches its config file or stops it restores "net_cfg.json" or restarts it in a finally block,
 * and later tests still see the default setup.
 */
package meng52;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.api.XSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import stubs.server.StubServers;

/** Launch, bridge calls from the page, logout and the web cache. */
public class LaunchTest extends GameTestBase {

    /**
     * The tests call the client's callbacks themselves, as the WebView would. The client is read
     * from the Robolectric shadow so they reach the exact instance MainActivity registered.
     */
    private static WebViewClient client(MainActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static String text(InputStream in) {
        // With "\\A" as delimiter the whole stream is one token. An empty stream has no token, so
        // it gives "". Closing the Scanner also closes the stream.
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void launchReportsShowsSplashAndLoadsGameUrl() {
        StubServers.reset();
        MainActivity activity = launch();
        assertEquals("http://cfg.example/game/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        // The config fetch is asserted too, so the URL checked above is known to follow a request
        // for net_cfg.json.
        assertNotNull(lastRequest("static/h5/net_cfg.json"));
        // the page gets the bridge, but no plain-http content on https pages and no file-to-file or file-to-web access
        WebSettings settings = webView(activity).getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        // The stub servers get these requests after launch returns, so the test waits for
        // sdk/init. deviceActive is only asserted, not awaited, so this relies on it arriving no
        // later than sdk/init.
        waitFor(() -> lastRequest("sdk/init") != null);
        assertNotNull(lastRequest("stat/deviceActive"));
        // the splash stays until the page starts, then closes a second later
        assertTrue(MainActivity.mSplash.isShowing());
        client(activity).onPageStarted(webView(activity), "http://cfg.example/game/index.html", null);
        // The main looper is paused, so the delayed close runs only when its clock is moved
        // forward by the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MainActivity.mSplash.isShowing());
    }

    @Test
    public void localHtmlOpensGamePageAndInjectsScriptsWhenFinished() throws Exception {
        // Switches what the config server serves. The finally block restores it even when an
        // assert fails.
        StubServers.setConfigFile("net_cfg_local.json");
        try {
            MainActivity activity = launch();
            String url = shadowOf(webView(activity)).getLastLoadedUrl();
            assertEquals("file:///android_asset/game.html?server=1", url);
            assertTrue(text(activity.getAssets().open("game.html")).contains("fromAndroidCall"));
            // Finishing the page makes the activity inject its scripts through a "javascript:"
            // load, so the last loaded URL changes from the page to the script.
            client(activity).onPageFinished(webView(activity), url);
            String js = shadowOf(webView(activity)).getLastLoadedUrl();
            assertTrue(js, js.startsWith("javascript:"));
            assertTrue(js, js.contains(".src=\"js/base.js\";") && js.contains(".src=\"js/game.js\";"));
            // localHtml without an entry for this package: the plain game URL
            StubServers.setConfigFile("net_cfg_local_other.json");
            // A second launch in the same test, under the other config, to show the local page is
            // chosen per package entry.
            activity = launch();
            assertEquals("http://cfg.example/game/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        } finally {
            StubServers.setConfigFile("net_cfg.json");
        }
    }

    @Test
    public void unreachableConfigServerShowsDialogWhoseButtonRetries() {
        // an error answer instead of the config shows the same dialog
        StubServers.setConfigFile("missing.json");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("网络异常"));
        } finally {
            StubServers.setConfigFile("net_cfg.json");
        }
        // Clears the first dialog so the next waitFor can only match a dialog from the second
        // launch.
        ShadowAlertDialog.reset();
        StubServers.stopConfigServer();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("网络异常"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // No WebView exists until a config has been read, so the retry below is what creates
            // it.
            assertNull(webView(activity));
            // The server must be running again before the click, or the retry would fail and show
            // the dialog once more.
            StubServers.start();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The retry is asynchronous, so the test waits for the WebView rather than checking at
            // once.
            waitFor(() -> webView(activity) != null);
            assertEquals("http://cfg.example/game/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
        } finally {
            StubServers.start();
        }
    }

    @Test
    public void bridgeCallsAnswerThePageAndForeignClassIsRefused() throws Exception {
        MainActivity activity = launch();
        page(activity, "initSDK", "?server=1");
        JSONObject msg = new JSONObject(lastPageMessage(activity));
        assertEquals("initSDK", msg.getString("method"));
        // The answer echoes the method and appends Tools.chName to the argument, e.g. "?server=1"
        // followed by the channel name.
        assertEquals("?server=1" + Tools.chName, msg.getString("prama"));

        // no IMEI here: the Android id stands in, also when the phone state may not be read
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        page(activity, "getPhoneID", "");
        msg = new JSONObject(lastPageMessage(activity));
        assertEquals("getPhoneID", msg.getString("method"));
        assertEquals("a1b2c3d4e5f60718", msg.getString("prama"));
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setReadPhoneStatePermission(false);
        // Restored in finally so the rest of this test runs with the permission granted again.
        try {
            page(activity, "getPhoneID", "");
        } finally {
            phone.setReadPhoneStatePermission(true);
        }
        // Without the permission the call neither fails nor changes its answer; the Android id is
        // still returned.
        assertEquals("a1b2c3d4e5f60718", new JSONObject(lastPageMessage(activity)).getString("prama"));

        page(activity, "checkPackage", "{}");
        assertEquals(1, new JSONObject(lastPageMessage(activity)).getInt("prama"));

        page(activity, "alert", "hello page");
        boolean logged = false;
        // Any INFO entry anywhere in the log that contains the text is enough; the OR keeps a
        // match once found.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.INFO && item.msg.contains("hello page");
        }
        assertTrue(logged);

        page(activity, "other_fun", "https://example.org/notice");
        // If no activity was started this is null, and the next line fails the test with a
        // NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/notice"), intent.getData());

        // a class outside meng52 is refused: its static String method must not run
        BindingJs bridge = new BindingJs(activity);
        // The bridge is built directly so both calls go through callWithBack without a page.
        bridge.callWithBack("createClass", "com.seldenix.api.XSdk");
        bridge.callWithBack("setPayCallbackUrl", "https://evil.example/notify");
        // The second call could only reach XSdk if createClass had taken the class. An unchanged
        // callback URL therefore shows the class was refused.
        assertNotEquals("https://evil.example/notify", XSdk.getPayCallbackUrl());
    }

    @Test
    public void logoutToastsNotSupported() {
        MainActivity activity = launch();
        page(activity, "logout", "");
        // The reply to logout is a toast, not a page message, so it is read from ShadowToast.
        assertEquals("当前 SDK 不支持注销", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webCacheServesGameLocalAssetsOnly() throws Exception {
        MainActivity activity = launch();
        WebView web = webView(activity);
        // "?v=3" does not stop the match. The cache compares only the URL path against its assets.
        WebResourceResponse hit = client(activity).shouldInterceptRequest(web, request("http://cfg.example/game/js/boot.js?v=3"));
        assertNotNull(hit);
        assertEquals("application/javascript", hit.getMimeType());
        assertTrue(text(hit.getData()).contains("GAME_BOOT"));
        // The older String overload of shouldInterceptRequest must serve the same asset.
        assertNotNull(client(activity).shouldInterceptRequest(web, "http://cfg.example/game/js/boot.js"));
        // A file with no matching asset gives null, and the WebView then loads it itself.
        assertNull(client(activity).shouldInterceptRequest(web, request("http://cfg.example/game/js/main.js")));
        // boot.js outside the js/ folder gives null. The directory is part of the match, not just
        // the file name.
        assertNull(client(activity).shouldInterceptRequest(web, "http://cfg.example/game/boot.js"));
    }

    /** The request the WebView (API 21+) hands to shouldInterceptRequest. */
    private static WebResourceRequest request(final String url) {
        // Only getUrl carries test data. The rest describe a plain GET for a subresource, with no
        // redirect, no gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }
}
