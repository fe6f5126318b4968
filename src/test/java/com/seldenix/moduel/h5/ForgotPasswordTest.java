/*
 * Drives the forgot-password flow through its local HTML pages by calling their JavaScript bridge
 * objects directly and reading what they hand back to the WebView. The first test goes from the
 * login dialog, through the account page and the ForgetPwd and GetPwsList pages, back into the
 * login dialog with the account filled in. The second resets a password through the mail and
 * security-question bridges, then logs in with the new password. Bridge answers come back
 * asynchronously as evaluated JavaScript, so each pageAnswer read follows a waitFor on that
 * script.
 */
package com.seldenix.moduel.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.moduel.account2.AccountApi;
import com.seldenix.moduel.web.ProxyWebActivity;
import com.seldenix.util.PasswordEncryptor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import meng52.GameTestBase;
import meng52.MainActivity;
import stubs.server.StubServers;

public class ForgotPasswordTest extends GameTestBase {

    @Test
    public void forgotLinkLeadsThroughLocalPagesBackToLoginDialog() throws Exception {
        MainActivity activity = launchAndInit();
        page(activity, "login", "");
        Dialog login = loginDialog();
        // Waiting for the prefilled user name shows the dialog has finished its setup before
        // register() talks to the server.
        waitFor(() -> text(login, "ch_dialog_login_edit_user").length() > 0);
        // register() creates and logs in a fresh account, so the later lookup has a real user name
        // to find.
        String name = register();
        // loginDialog() is looked up again for each click because back may leave a different
        // showing dialog holding the forget link.
        click(loginDialog(), "ch_dialog_login_back");
        click(loginDialog(), "ch_dialog_login_forget");

        // the account page; its "forgot" link opens the installed local page
        ProxyWebActivity account = open(activity, 7);
        WebView accountView = pageView(account);
        // The page's script does not run here, so the test calls the client's URL override as the
        // page would when it follows the link; the client must finish the account page and start a
        // local page of type 2.
        shadowOf(accountView).getWebViewClient().shouldOverrideUrlLoading(accountView, "http://file/ForgetPwd.html");
        assertTrue(account.isFinishing());
        ProxyWebActivity local = open(account, 2);
        WebView view = pageView(local);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String pageUrl = shadowOf(view).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.startsWith("file:///") && pageUrl.endsWith("/ForgetPwd.html"));

        ForgetPwd forget = (ForgetPwd) shadowOf(view).getJavascriptInterface("ForgetPwd");
        // setStorage keeps the name that the next page reads back through its own bridge; gateWay
        // then sends the lookup.
        forget.setStorage("{\"username\":\"" + name + "\"}");
        forget.gateWay("{\"username\":\"" + name + "\"}");
        waitFor(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        JSONObject answer = pageAnswer(view);
        assertEquals(200, answer.getInt("code"));
        assertEquals(name, answer.getJSONObject("data").getString("username"));

        // the next page gets its own bridge and reads what ForgetPwd stored
        String listUrl = pageUrl.replace("ForgetPwd.html", "GetPwsList.html");
        // Following a link to another local page keeps the same WebView but swaps the bridge, and
        // stored values outlive the swap.
        client.shouldOverrideUrlLoading(view, listUrl);
        assertEquals(listUrl, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(view).getJavascriptInterface("ForgetPwd"));
        assertEquals(name, ((GetPwsList) shadowOf(view).getJavascriptInterface("GetPwsList")).getStorage("username"));

        // "use this account" fills the login dialog and closes the page
        client.shouldOverrideUrlLoading(view, "http://file/findAccountList.html?account=" + name);
        // The findAccountList link with an account parameter must both finish the page and write
        // that account into the login dialog.
        assertTrue(local.isFinishing());
        assertEquals(name, text(loginDialog(), "ch_dialog_login_edit_user"));
    }

    @Test
    public void mailAndQuestionBridgesResetThePassword() throws Exception {
        MainActivity activity = launchAndInit();
        String name = register();
        String mail = name + "@mail.example";
        // The stub server now knows this account's mail, question and answer, so it decides the
        // mismatch and match cases below.
        StubServers.setSecurity(name, mail, "colour?", "blue");

        ProxyWebActivity.openLocalFile(activity, "GetPwsByEmail");
        GetPwsByEmail byMail = (GetPwsByEmail) shadowOf(pageView(open(activity, 2))).getJavascriptInterface("GetPwsByEmail");
        byMail.mbEmailCode("{\"username\":\"" + name + "\",\"email\":\"other@mail.example\"}");
        // A mail not matching the account must give the failure toast before the matching mail
        // gives the success toast.
        waitFor(() -> "邮件发送失败:邮箱与账号不符".equals(ShadowToast.getTextOfLatestToast()));
        byMail.mbEmailCode("{\"username\":\"" + name + "\",\"email\":\"" + mail + "\"}");
        waitFor(() -> "邮件发送成功".equals(ShadowToast.getTextOfLatestToast()));

        ProxyWebActivity.openLocalFile(activity, "GetPwsByQuestion");
        ProxyWebActivity page = open(activity, 2);
        WebView view = pageView(page);
        GetPwsByQuestion byQuestion = (GetPwsByQuestion) shadowOf(view).getJavascriptInterface("GetPwsByQuestion");
        byQuestion.verifyQuestion("{\"username\":\"" + name + "\",\"question_answer\":\"red\",\"passwd\":\"newpw1\"}");
        waitFor(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        // A wrong answer comes back as code 0 with a message, and the page must stay open.
        assertEquals("{\"code\":0,\"msg\":\"密保答案错误\"}", pageAnswer(view).toString());
        assertFalse(page.isFinishing());
        byQuestion.verifyQuestion("{\"username\":\"" + name + "\",\"question_answer\":\"blue\",\"passwd\":\"newpw1\"}");
        waitFor(page::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the encrypted new password proves the reset reached the server.
        assertEquals("ok", call(cb -> AccountApi.normalLogin(name, PasswordEncryptor.encrypt("newpw1"), cb)));
    }

    /** The JSON handed to the page's onBridgeResult. */
    private static JSONObject pageAnswer(WebView view) throws Exception {
        // The script is expected to pass one quoted string, e.g. f("{\"code\":200}"); the text
        // between the first '(' and last ')' is wrapped in [ ] so JSONArray unescapes the literal,
        // and getString(0) gives {"code":200} to parse.
        String js = shadowOf(view).getLastEvaluatedJavascript();
        return new JSONObject(new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0));
    }

    /** The login dialog as it stands (quick register or account login). */
    private static Dialog loginDialog() {
        // Keyed on the forget link so either login view of the dialog matches.
        return dialogWith("ch_dialog_login_forget");
    }
}
