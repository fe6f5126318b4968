/*
 * Robolectric tests of smaller SDK helpers, each run on its own: reinstalling the HTML package,
 * reading the data field of a server answer, pay order parameters, the info dump, float icon
 * rescaling, ProxyWebActivity, and setting a new password by SMS code. Tests that need a session
 * launch and initialise through GameTestBase first. Requests are checked through the parameters
 * StubServers recorded.
 */
package com.seldenix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrevo.FloatManager;
import com.seldenix.moduel.account2.AccountApi;
import com.seldenix.moduel.h5.PasswordApi;
import com.seldenix.moduel.session.SdkInfoReporter;
import com.seldenix.moduel.timing.SmsSender;
import com.seldenix.moduel.web.ProxyWebActivity;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.RequestParams;
import com.seldenix.store.DeviceStore;
import com.seldenix.store.HtmlInstaller;
import com.seldenix.store.SdkState;
import com.seldenix.util.JsonUtils;
import com.seldenix.util.PasswordEncryptor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import meng52.GameTestBase;
import meng52.MainActivity;
import stubs.server.StubServers;

public class XSdkHelpersTest extends GameTestBase {

    @Test
    public void htmlPackageIsInstalledAgainWhenIncomplete() throws Exception {
        HtmlInstaller installer = new HtmlInstaller(RuntimeEnvironment.getApplication());
        // A fresh install needs copying; after one run of unzipAssetHtml, which returns 0 here, it
        // no longer does.
        assertTrue(installer.needCopyHtmlZip());
        assertEquals(0, installer.unzipAssetHtml());
        assertFalse(installer.needCopyHtmlZip());
        // An empty GetPwsList.html, a missing GetPwsList.html or version.txt, and an empty
        // version.txt each make needCopyHtmlZip true again; each case is reinstalled before the
        // next one.
        new FileOutputStream(new File(SdkState.getInstance().getHtmlDir(), "GetPwsList.html")).close();
        assertTrue("empty page", installer.needCopyHtmlZip());
        installer.unzipAssetHtml();
        assertFalse(installer.needCopyHtmlZip());
        for (String name : new String[]{"GetPwsList.html", "version.txt"}) {
            assertTrue(new File(SdkState.getInstance().getHtmlDir(), name).delete());
            assertTrue("missing " + name, installer.needCopyHtmlZip());
            installer.unzipAssetHtml();
        }
        new FileOutputStream(new File(SdkState.getInstance().getHtmlDir(), "version.txt")).close();
        assertTrue("empty version.txt", installer.needCopyHtmlZip());
        installer.unzipAssetHtml();
        assertFalse(installer.needCopyHtmlZip());
    }

    @Test
    public void answerDataThatIsNoObjectGivesNone() throws Exception {
        // getDataObject gives null when data is an array or a string, and returns the object only
        // when data is a JSON object.
        assertNull(JsonUtils.getDataObject(new JSONObject("{\"code\":200,\"data\":[{\"a\":\"1\"}]}")));
        assertNull(JsonUtils.getDataObject(new JSONObject("{\"code\":200,\"data\":\"ok\"}")));
        assertEquals("1", JsonUtils.getDataObject(new JSONObject("{\"code\":200,\"data\":{\"a\":\"1\"}}")).getString("a"));
    }

    @Test
    public void payOrderCarriesTheCallbackUrl() {
        MainActivity activity = launchAndInit();
        register();
        String url = "https://pay-sdk.platform.example/pay/notify/alipay";
        XSdk.setPayCallbackUrl(url);
        // An empty URL leaves the one set just before in place.
        XSdk.setPayCallbackUrl(""); // ignored
        String[] result = new String[1];
        XSdk.onlinePay(activity, "p1", 6f, 60, "gold", "ext", new PayCallBack() {
            @Override
            public void success(String orderNo) {
                result[0] = orderNo;
            }

            @Override
            public void failed(String msg) {
                result[0] = msg;
            }
        });
        click(ShadowAlertDialog.getLatestAlertDialog(), "ch_dailog_pay_sumbit");
        // Either callback fills result[0], so the wait ends on success or failure alike; the check
        // that matters is on the request.
        waitFor(() -> result[0] != null); // the stand-in leaves it unpaid
        // The nu parameter of the pay/orderInfo request carries the callback URL.
        assertEquals(url, lastRequest("pay/orderInfo").get("nu"));
    }

    @Test
    public void dumpInfoShowsManifestAndSourceValues() {
        MainActivity activity = launchAndInit();
        assertEquals(1001, XSdk.getAppId());
        assertEquals("a7bc22c9720a3fb2", XSdk.getAppKey());
        SdkInfoReporter.dumpInfo(activity);
        // A line break is appended and each line is matched between two breaks, so the last line
        // also matches and a value that only starts a longer one does not.
        String info = ShadowToast.getTextOfLatestToast() + "\n";
        for (String line : new String[]{"游戏包名:com.enyi.sgzhtx", "游戏版本Name:1.0", "SourceId:1", "UserId:1001",
                "AppId:1001", "AppKey:a7bc22c9720a3fb2"}) {
            assertTrue(info, info.contains("\n" + line + "\n"));
        }
    }

    @Test
    public void orientationChangeRescalesTheFloatIcon() {
        MainActivity activity = launchAndInit();
        FloatManager.attach(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        RuntimeEnvironment.setQualifiers("+land");
        XSdk.orientationChanged(activity);
        // Sizes are read before rotating; the expected float y is width * 400 / height with
        // integer division, e.g. 480 wide and 800 high gives 240.
        assertEquals(width * 400 / height, DeviceStore.getFloatY(activity));
        assertTrue(FloatManager.isShowing());
    }

    @Test
    public void proxyWebActivityOpensUrlAndUserCenter() throws Exception {
        MainActivity activity = launchAndInit();
        String url = "https://passport-sdk.platform.example/h5/notice";
        ProxyWebActivity.openUrl(activity, url);
        // The plain page loads exactly the URL it was opened with.
        assertEquals(url, shadowOf(pageView(open(activity, 1))).getLastLoadedUrl());

        ProxyWebActivity.openUserCenter(activity);
        ProxyWebActivity center = open(activity, 3);
        WebView view = pageView(center);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // When the user-centre page finishes loading, the title is set.
        client.onPageFinished(view, "https://passport-sdk.sdkvendor.example/wap/userCenter");
        assertEquals("手游中心", ((TextView) center.findViewById(id("ch_web_title_tv"))).getText().toString());
        // its links open in a page of their own; closeWindow closes it
        client.shouldOverrideUrlLoading(view, url);
        // The new activity carries the link in its "url" extra, and the centre itself keeps
        // running.
        assertEquals(url, shadowOf(center).getNextStartedActivity().getStringExtra("url"));
        assertFalse(center.isFinishing());
        // A closeWindow link finishes the centre instead of opening a page.
        client.shouldOverrideUrlLoading(view, "https://passport-sdk.sdkvendor.example/sdk/closeWindow");
        assertTrue(center.isFinishing());
    }

    @Test
    public void verifyMobileCodeSetsTheNewPassword() {
        MainActivity activity = launchAndInit();
        String name = register();
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        bindPhone(phone);
        // A wrong code is refused before any SMS is sent; after SmsSender sends with type 2, the
        // issued code sets newpw2, and a normal login with its MD5 hex succeeds.
        assertEquals("验证码错误", call(cb -> PasswordApi.verifyMobileCode(name, "x", "newpw2", cb)));
        assertEquals("ok", call(cb -> new SmsSender(activity, phone, 2, cb).send()));
        assertEquals("ok", call(cb -> PasswordApi.verifyMobileCode(name, StubServers.lastCode(phone), "newpw2", cb)));
        assertEquals("ok", call(cb -> AccountApi.normalLogin(name, PasswordEncryptor.encrypt("newpw2"), cb)));
    }

    /** Binds a phone to the logged-in account, as the account centre does. */
    private static void bindPhone(String phone) {
        // Both paths run the same steps with fresh parameters; by the second request, lastCode
        // returns the code the first one issued. The answers are not checked here.
        for (String path : new String[]{"user/bindAuthCode", "user/bindVerifyCode"}) {
            RequestParams params = new RequestParams();
            params.setPassportUrl(path);
            params.addAuthParams();
            params.putParam("bm", phone);
            params.putParam("ac", StubServers.lastCode(phone));
            call(cb -> ApiRequest.requestString(params, cb));
        }
    }
}
