/*
 * Robolectric tests of the login dialogs as the page opens them: quick register, the field rules
 * on register, timed auto login of a saved account, switching account, and the saved-account
 * drop-down. Each test drives views by id name and reads results from the requests StubServers
 * recorded, from the last message sent to the page (waitLogin returns its "prama" object), and
 * from UserStore. Passwords reach the server and the store as MD5 hex, which md5() rebuilds for
 * comparison.
 */
package com.seldenix.moduel.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdevel.mwsdk.CHPlatform;
import com.jalrevo.FloatManager;
import com.seldenix.store.SdkState;
import com.seldenix.store.UserStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import meng52.GameTestBase;
import meng52.MainActivity;

public class LoginTest extends GameTestBase {

    /**
     * The text the password field shows for a saved account in place of its password.
     */
    private static final String PLACEHOLDER = "###pwd###";

    @Test
    public void quickRegisterFromPageSendsLoginAndShowsFloatIcon() throws Exception {
        MainActivity activity = launchAndInit();
        // With no saved account, the page's login call opens the quick-register dialog.
        page(activity, "login", "");
        Dialog d = dialogWith("ch_dialog_login_entergame");
        assertEquals("快速注册", text(d, "ch_dialog_login_title"));
        // The name is the one sdk/init answered, no fastReg needed
        String name = text(d, "ch_dialog_login_edit_user");
        // The name is "u" followed by 8 digits, e.g. u12345678, which is 9 characters.
        assertTrue(name, name.matches("u\\d{8}"));
        assertEquals(SdkState.getInstance().getRegisterName(), name);
        assertNull(lastRequest("register/fastReg"));
        String pw = text(d, "ch_dialog_login_edit_pwd");
        assertTrue(pw, pw.matches("[a-zA-Z0-9]{6,16}"));
        // The agreement box must be checked, or the register is refused.
        click(d, "ch_dialog_login_cbx_des");
        click(d, "ch_dialog_login_entergame");
        JSONObject login = waitLogin(activity, null);
        assertEquals(md5(pw), lastRequest("register/normalReg").get("pw"));
        assertEquals(name, login.getString("uname"));
        assertEquals(SdkState.getInstance().getUserId(), login.getString("uid"));
        assertEquals(SdkState.getInstance().getLoginToken(), login.getString("token"));
        // ext_data is compact JSON holding the app id, the new uid and the token.
        assertEquals("{\"appid\":1001,\"userid\":\"" + login.getString("uid") + "\",\"token\":\""
                + login.getString("token") + "\"}", login.getString("ext_data"));
        assertEquals(CHPlatform.getInstance().getChannelInfo().getChannelId(), login.get("channelId"));
        assertEquals(CHPlatform.getInstance().getChannelInfo().getChannelName(), login.get("channelName"));
        // Once the login message reaches the page, the dialog is hidden and the float icon is
        // shown.
        assertFalse(d.getWindow().getDecorView().isShown());
        assertTrue(FloatManager.isShowing());
        // Register saves the account with its password for the next login
        assertEquals(md5(pw), UserStore.loadUser(activity, name).password);
    }

    @Test
    public void registerRulesAgreementNameAndPassword() throws Exception {
        MainActivity activity = launchAndInit();
        page(activity, "login", "");
        Dialog d = dialogWith("ch_dialog_login_entergame");
        String pw = text(d, "ch_dialog_login_edit_pwd");
        // The random button asks the server for another free name
        String first = text(d, "ch_dialog_login_edit_user");
        // In register mode this button asks register/fastReg for a new name and leaves the
        // password alone; the same view id opens the saved-account list in login mode.
        click(d, "ch_dialog_login_operate");
        waitFor(() -> !text(d, "ch_dialog_login_edit_user").equals(first));
        assertTrue(lastRequest("register/fastReg") != null);
        String name = text(d, "ch_dialog_login_edit_user");
        assertTrue(name, name.matches("u\\d{8}"));
        assertEquals(pw, text(d, "ch_dialog_login_edit_pwd"));
        // With the box unchecked, the agreement toast comes before any field check.
        expectRefused(d, "请阅读并同意用户协议");
        click(d, "ch_dialog_login_cbx_des");
        // Name bounds: 4 and 13 characters are refused; name + "abc" is 9 + 3 = 12 characters, the
        // longest allowed.
        type(d, "ch_dialog_login_edit_user", "abcd");
        expectRefused(d, "用户名需要输入5-12位");
        type(d, "ch_dialog_login_edit_user", "abcdefghijklm");
        expectRefused(d, "用户名需要输入5-12位");
        type(d, "ch_dialog_login_edit_user", name + "abc");
        // Password bounds: 5 and 17 characters are refused, then a '#' is refused as an illegal
        // character.
        type(d, "ch_dialog_login_edit_pwd", "abc12");
        expectRefused(d, "密码需要输入6-16位");
        type(d, "ch_dialog_login_edit_pwd", "abcdefgh123456789");
        expectRefused(d, "密码需要输入6-16位");
        type(d, "ch_dialog_login_edit_pwd", "abc#123");
        expectRefused(d, "密码包含非法字符");
        assertNull(lastRequest("register/normalReg"));
        // 12 characters of name and 16 of password with '_' and '.' are accepted
        type(d, "ch_dialog_login_edit_pwd", "Abc_def.12345678");
        click(d, "ch_dialog_login_entergame");
        // The 12-character name is the one that logs in.
        assertEquals(name + "abc", waitLogin(activity, null).getString("uname"));
        assertEquals(md5("Abc_def.12345678"), lastRequest("register/normalReg").get("pw"));
    }

    @Test
    public void autoLoginWelcomesSavedAccountAndLogsInAfterTwoSeconds() throws Exception {
        // The first launch logs in and saves the account, which the second launch must find.
        String[] account = login(launchAndInit());
        MainActivity activity = launchAndInit();
        page(activity, "login", "");
        Dialog d = dialogWith("ch_dialog_change_user");
        assertEquals("欢迎回来, " + account[0], text(d, "ch_dialog_username"));
        // No request by 1.9 s but a login after 2.1 s places the auto-login delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(lastRequest("login/normalLogin"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        JSONObject login = waitLogin(activity, null);
        assertEquals(account[0], login.getString("uname"));
        assertEquals(md5(account[1]), lastRequest("login/normalLogin").get("pw"));
        assertFalse(d.getWindow().getDecorView().isShown());
    }

    @Test
    public void switchAccountClearsSessionAndLogsInWithSavedPassword() throws Exception {
        MainActivity activity = launchAndInit();
        String[] account = login(activity);
        String uid = SdkState.getInstance().getUserId();
        // Keeps the page message from before the switch, so waitLogin waits for a new one instead
        // of reading the old login.
        String before = lastPageMessage(activity);
        CHPlatform.getInstance().switchLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // switchLogin clears the user id and hides the icon before the account-login dialog is
        // shown, filled with the saved name and the placeholder.
        assertNull(SdkState.getInstance().getUserId());
        assertFalse(FloatManager.isShowing());
        Dialog d = dialogWith("ch_dialog_login_entergame");
        assertEquals("账号登录", text(d, "ch_dialog_login_title"));
        assertEquals(account[0], text(d, "ch_dialog_login_edit_user"));
        assertEquals(PLACEHOLDER, text(d, "ch_dialog_login_edit_pwd"));
        click(d, "ch_dialog_login_entergame");
        JSONObject login = waitLogin(activity, before);
        // Entering with the placeholder sends the saved MD5, and the same uid comes back.
        assertEquals(md5(account[1]), lastRequest("login/normalLogin").get("pw"));
        assertEquals(account[0], login.getString("uname"));
        assertEquals(uid, login.getString("uid"));
        assertTrue(FloatManager.isShowing());
    }

    @Test
    public void changeUserThenSavedAccountListSelectAndDelete() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        save(ctx, "listaaaa1");
        // The pause gives the two records different save times; the welcome then names the later
        // one, listbbbb2.
        Thread.sleep(5);
        save(ctx, "listbbbb2");
        MainActivity activity = launchAndInit();
        page(activity, "login", "");
        Dialog auto = dialogWith("ch_dialog_change_user");
        assertEquals("欢迎回来, listbbbb2", text(auto, "ch_dialog_username"));
        click(auto, "ch_dialog_change_user");
        // Three seconds, well past the auto-login delay, pass with no login request once the
        // change-user button was clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(lastRequest("login/normalLogin"));
        Dialog d = dialogWith("ch_dialog_login_entergame");
        assertEquals("listbbbb2", text(d, "ch_dialog_login_edit_user"));
        assertEquals(PLACEHOLDER, text(d, "ch_dialog_login_edit_pwd"));
        // Empty user name is refused
        click(d, "ch_dialog_login_del");
        // The delete button has just emptied the name field, so the entry is refused before any
        // request.
        expectRefused(d, "用户名不能为空");
        assertNull(lastRequest("login/normalLogin"));
        // The drop-down lists the accounts matching the typed text; a click takes that row
        type(d, "ch_dialog_login_edit_user", "aaaa");
        ListView list = openList(d);
        // Only listaaaa1 contains aaaa, so the list has one row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("listaaaa1", text(d, "ch_dialog_login_edit_user"));
        assertEquals(PLACEHOLDER, text(d, "ch_dialog_login_edit_pwd"));
        // Delete the shown one: it leaves the store, the remaining one is shown
        list = openList(d);
        assertEquals(1, list.getAdapter().getCount());
        // The row's delete icon removes listaaaa1 from UserStore, leaving one account, puts
        // listbbbb2 back into the fields and closes the drop-down.
        list.getAdapter().getView(0, null, list).findViewById(id("ch_pop_item_delete")).performClick();
        assertNull(UserStore.loadUser(ctx, "listaaaa1"));
        assertEquals(1, UserStore.loadAllUsers(ctx).size());
        assertEquals("listbbbb2", text(d, "ch_dialog_login_edit_user"));
        assertEquals(PLACEHOLDER, text(d, "ch_dialog_login_edit_pwd"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void refusedSavedPasswordOpensLoginAndTypedPasswordLogsIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String[] account = login(launchAndInit());
        // The password was changed elsewhere: the saved one is out of date
        UserStore.removeUser(ctx, account[0]);
        // Saving a new record after the removal leaves the store holding the MD5 of a different
        // password for that name.
        AccountRecord stale = new AccountRecord();
        stale.username = account[0];
        stale.password = md5("old-password");
        UserStore.saveUser(ctx, stale);
        MainActivity activity = launchAndInit();
        page(activity, "login", "");
        dialogWith("ch_dialog_change_user");
        // 2.1 s is past the auto-login delay; the refused login brings its toast, then the login
        // dialog with the name kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor(() -> "进入游戏失败：密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Dialog d = dialogWith("ch_dialog_login_entergame");
        assertEquals(account[0], text(d, "ch_dialog_login_edit_user"));
        // Typing the real password over the placeholder lets the login through.
        type(d, "ch_dialog_login_edit_pwd", account[1]);
        click(d, "ch_dialog_login_entergame");
        assertEquals(account[0], waitLogin(activity, null).getString("uname"));
    }

    private static void save(Context ctx, String name) {
        AccountRecord r = new AccountRecord();
        r.username = name;
        // Each record's password is the MD5 of its own name, with an auto token of "at-" followed
        // by the name.
        r.password = md5(name);
        r.autoToken = "at-" + name;
        UserStore.saveUser(ctx, r);
    }

    private JSONObject waitLogin(MainActivity activity, String before) throws Exception {
        // A login message counts only if it differs from before; with before null, any login
        // message counts.
        waitFor(() -> {
            String m = lastPageMessage(activity);
            return m != null && !m.equals(before) && m.contains("\"method\":\"login\"");
        });
        return new JSONObject(lastPageMessage(activity)).getJSONObject("prama");
    }

    private void expectRefused(Dialog d, String toast) {
        // Toasts are cleared first so that an earlier toast cannot pass for this one.
        ShadowToast.reset();
        click(d, "ch_dialog_login_entergame");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private ListView openList(Dialog d) {
        click(d, "ch_dialog_login_operate");
        // The drop-down is the latest PopupWindow the application shadow saw; its list is the view
        // with id ch_pop_list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id("ch_pop_list"));
    }

    private static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x pads the positive BigInteger to 32 lowercase hex digits, so a digest whose
            // first byte is 0x0f keeps its leading 0.
            return String.format("%032x", new BigInteger(1, b));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
