package meng52;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayResult;
import com.jalrevo.FloatManager;
import com.seldenix.moduel.account2.AccountApi;
import com.seldenix.moduel.web.ProxyWebActivity;
import com.seldenix.net.ResultCallback;
import com.seldenix.store.SdkState;
import com.seldenix.util.PasswordEncryptor;
import com.seldenix.util.ViewUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.StubServers;

/** Starts the stand-in servers and plays the game page: BindingJs in, fromAndroidCall(...) out. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Runs once per test class. The servers stay up between tests, so a test that needs a clean
     * request log calls StubServers.reset() itself.
     */
    @BeforeClass
    public static void startServers() {
        StubServers.start();
    }

    /** Hides the float icon a test left (FloatManager is static) while this test's looper still runs. */
    @After
    public void hideFloatIcon() {
        FloatManager.hide(false);
        // Runs the hide that FloatManager posted now, while this test's main looper still runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts init answers over all launches in the JVM. launch() compares against the value it
     * read first, so an earlier launch's init never ends the wait.
     */
    private static volatile int initResults;

    /** Launches MainActivity and waits until the WebView loads the game and the SDK init has run. */
    protected MainActivity launch() {
        // Read before the new listener is set, so only an init answer from this launch raises the
        // count above it.
        int before = initResults;
        // Each launch replaces the listener. It only counts init answers, and every other SDK
        // event is dropped.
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
        // setup() takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // mWeb stays null until the game config arrives, so the WebView itself is part of the
        // wait, as well as its first loaded URL.
        waitFor(() -> initResults > before && webView(activity) != null
                && shadowOf(webView(activity)).getLastLoadedUrl() != null);
        return activity;
    }

    /** Forgets the recorded requests, launches, and waits until sdk/init went out and its free name is stored. */
    protected MainActivity launchAndInit() {
        // Cleared before the launch, so the sdk/init request found below belongs to this launch.
        StubServers.reset();
        MainActivity activity = launch();
        // The register name comes from the init answer, so it is waited for as well as the
        // request.
        waitFor(() -> lastRequest("sdk/init") != null && SdkState.getInstance().getRegisterName() != null);
        return activity;
    }

    /** Page login through quick register, agreement ticked, until the page gets login; returns name and password. */
    protected static String[] login(MainActivity activity) {
        page(activity, "login", "");
        Dialog dialog = dialogWith("ch_dialog_login_entergame");
        // Quick register fills the name field asynchronously. Reading it earlier would give an
        // empty name.
        waitFor(() -> text(dialog, "ch_dialog_login_edit_user").length() > 0);
        String[] account = {text(dialog, "ch_dialog_login_edit_user"), text(dialog, "ch_dialog_login_edit_pwd")};
        ((CheckBox) view(dialog, "ch_dialog_login_cbx")).setChecked(true);
        click(dialog, "ch_dialog_login_entergame");
        // The page message is JSON; the login answer carries "method":"login".
        waitFor(() -> String.valueOf(lastPageMessage(activity)).contains("\"method\":\"login\""));
        return account;
    }

    /**
     * Polls for up to 15000 ms and fails with "timed out" after that. Each round idles the main
     * looper so posted callbacks run, then sleeps 20 ms so background threads can answer. An
     * interrupt also fails the test.
     */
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
        // A last idle runs the work posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static WebView webView(MainActivity activity) {
        try {
            // Looked up by field name, so renaming mWeb makes every test fail here with an
            // AssertionError.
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
        // createClass picks the class whose methods later calls reach; a class outside meng52 is
        // refused (see LaunchTest).
        bridge.callWithBack("createClass", "meng52.Tools");
        bridge.callWithBack(name, param);
        // Runs the answer the bridge posted to the main thread, so lastPageMessage sees it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the page got through fromAndroidCall, decoded. */
    protected static String lastPageMessage(MainActivity activity) {
        String js = shadowOf(webView(activity)).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        try {
            // Takes the text between the first and the last double quote of the evaluated script
            // and URL-decodes it. A script without quotes makes substring throw, which fails the
            // test.
            return URLDecoder.decode(js.substring(js.indexOf('"') + 1, js.lastIndexOf('"')), "utf-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The latest showing dialog that holds the named view (waits for it). */
    protected static Dialog dialogWith(String name) {
        // A one-element array so the lambda can hand the dialog out.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // The scan does not stop at the first match, so the last shown dialog holding the view
            // wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id(name)) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The named view of a dialog; fails if it has none. */
    protected static <T extends View> T view(Dialog dialog, String name) {
        // Unchecked cast to T: asking for the wrong view type fails with a ClassCastException in
        // the caller.
        T view = dialog.findViewById(id(name));
        assertNotNull(name, view);
        return view;
    }

    /** Clicks the named view of a dialog (it must handle the click) and runs what it posted. */
    protected static void click(Dialog dialog, String name) {
        // performClick is true only when a click listener handled the click.
        assertTrue(name, view(dialog, name).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the named field of a dialog. */
    protected static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    /** The text of the named view of a dialog. */
    protected static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /** The app's view id of that name. */
    protected static int id(String name) {
        return ViewUtils.getViewId(RuntimeEnvironment.getApplication(), name);
    }

    /** The requests the stand-in servers got for a path, oldest first. */
    protected static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : StubServers.requests()) {
            if (path.equals(r.get("_path"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last request the stand-in servers got for a path, or null. */
    protected static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Registers a new account through AccountApi, which logs it in; returns its name. */
    protected static String register() {
        // "xh" plus the last 8 digits of nanoTime, e.g. 123456789012 gives "xh56789012". This
        // keeps names of separate runs apart on the shared servers.
        String name = "xh" + System.nanoTime() % 100000000L;
        assertEquals("ok", call(cb -> AccountApi.normalRegister(name, PasswordEncryptor.encrypt("oldpw1"), cb)));
        return name;
    }

    /** Runs a request: "ok" on success, else the failure message. */
    protected static String call(Consumer<ResultCallback<String>> request) {
        String[] out = new String[1];
        // Either callback ends the wait. A failure with a null message leaves out[0] null, so the
        // wait runs to its timeout.
        request.accept(new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                out[0] = "ok";
            }

            @Override
            public void onFailed(int code, String msg) {
                out[0] = msg;
            }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /** The ProxyWebActivity the activity started last, of the given type, created. */
    protected static ProxyWebActivity open(Activity from, int type) {
        // Consumes the intent; with none started, intent is null and the next line throws. A
        // missing "type" extra reads as 0.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type, intent.getIntExtra("type", 0));
        return Robolectric.buildActivity(ProxyWebActivity.class, intent).setup().get();
    }

    /** The WebView of a ProxyWebActivity. */
    protected static WebView pageView(ProxyWebActivity activity) throws ReflectiveOperationException {
        // Private field read by name, like mWeb.
        Field field = ProxyWebActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(activity);
    }
}
