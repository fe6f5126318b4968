package meng52;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayResult;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

/** Starts the stand-in servers and plays the game page: BindingJs in, fromAndroidCall(...) out. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    @BeforeClass
    public static void startServers() {
        StubServers.start();
    }

    private static volatile int initResults;

    /** Launches MainActivity and waits until the WebView loads the game and the SDK init has run. */
    protected MainActivity launch() {
        int before = initResults;
        CHPlatform.getInstance().setSDKListener(new ISdkEventListener() {
            public void onInitResult(InitResult result) {
                initResults++;
            }

            public void onLoginResult(LoginResult loginResult) {
            }

            public void onSwitchLogin(LoginResult loginResult) {
            }

            public void onLogout() {
            }

            public void onPayResult(PayResult result) {
            }

            public void onExit() {
            }

            public void onResult(int code, int subCode, String data) {
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> initResults > before && webView(activity) != null
                && shadowOf(webView(activity)).getLastLoadedUrl() != null);
        return activity;
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static WebView webView(MainActivity activity) {
        try {
            Field field = MainActivity.class.getDeclaredField("mWeb");
            field.setAccessible(true);
            return (WebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a Tools method as the page does. */
    protected static void page(MainActivity activity, String name, String param) {
        BindingJs bridge = new BindingJs(activity);
        bridge.callWithBack("createClass", "meng52.Tools");
        bridge.callWithBack(name, param);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the page got through fromAndroidCall, decoded. */
    protected static String lastPageMessage(MainActivity activity) {
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        try {
            return URLDecoder.decode(js.substring(js.indexOf('"') + 1, js.lastIndexOf('"')), "utf-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
