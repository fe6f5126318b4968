package com.seldenix.moduel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seldenix.store.SdkState;
import com.seldenix.util.ViewUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import meng52.GameTestBase;
import meng52.MainActivity;
import stubs.server.StubServers;

public class RoleAndExitTest extends GameTestBase {

    @Test
    public void enterGameStoresRoleAndLevelUpdateFollows() {
        MainActivity activity = loggedIn();
        page(activity, "savePlayerInfo", role(1, "s1", "9", null));
        waitFor(() -> SdkState.getInstance().getPluginManager() != null
                && SdkState.getInstance().getPluginManager().sessionId != null);
        Map<String, String> enter = lastRequest("game/enterGame");
        assertEquals("s1", enter.get("ps"));
        assertEquals("r1", enter.get("cr"));
        assertEquals("9", enter.get("rl"));
        PayConfig role = SdkState.getInstance().getPluginManager();
        assertEquals("r1", role.roleId);
        assertEquals("[2,25]", role.typeJson);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ch_game_heart")).isEmpty());

        page(activity, "savePlayerInfo", role(2, "s1", "10", "Friendlist"));
        page(activity, "savePlayerInfo", role(2, "s1", "11", null));
        waitFor(() -> count("game/roleLevel") > 0 && sleep(300));
        assertEquals(1, count("game/roleLevel"));
        assertEquals("11", lastRequest("game/roleLevel").get("rl"));
        assertEquals("s1", lastRequest("game/roleLevel").get("ps"));
        assertEquals(role.sessionId, lastRequest("game/roleLevel").get("si"));
    }

    @Test
    public void enterGameFailureOffersRetryAndExit() {
        MainActivity activity = loggedIn();
        page(activity, "savePlayerInfo", role(1, "", "9", null));
        Dialog confirm = dialogWith("ch_confirm_ok");
        assertEquals("缺少参数 ps", ((TextView) find(confirm, "ch_confirm_message")).getText().toString());
        assertEquals("确定", ((TextView) find(confirm, "ch_confirm_ok")).getText().toString());

        find(confirm, "ch_confirm_ok").performClick();
        assertFalse(confirm.isShowing());
        waitFor(() -> count("game/enterGame") == 2);
        confirm = dialogWith("ch_confirm_cancel");
        find(confirm, "ch_confirm_cancel").performClick();
        assertTrue(dialogWith("ch_exit_confirm").isShowing());
    }

    @Test
    public void backKeyExitDialogCancelsOrLogsOut() {
        MainActivity activity = loggedIn();
        String user = SdkState.getInstance().getGameKey();
        activity.onBackPressed();
        Dialog exit = dialogWith("ch_exit_cancel");
        find(exit, "ch_exit_cancel").performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        find(dialogWith("ch_exit_confirm"), "ch_exit_confirm").performClick();
        waitFor(activity::isFinishing);
        assertEquals(user, lastRequest("login/userLogout").get("un"));
        assertNull(SdkState.getInstance().getChannelCode());
    }

    /** The page's role JSON; type 0/1/2, one field may be left out. */
    private static String role(int type, String server, String level, String missing) {
        String[] fields = {"ServerName", "RoleName", "GameBalance", "VipLevel", "PartyName", "RoleCreateTime", "PartyId",
                "GameRoleGender", "GameRolePower", "PartyRoleId", "PartyRoleName", "ProfessionId", "Profession", "Friendlist"};
        StringBuilder sb = new StringBuilder("{\"type\":" + type + ",\"ServerID\":\"" + server
                + "\",\"RoleID\":\"r1\",\"RoleLevel\":\"" + level + "\"");
        for (String f : fields) {
            if (!f.equals(missing)) {
                sb.append(",\"").append(f).append("\":\"x\"");
            }
        }
        return sb.append('}').toString();
    }

    /** Launches and registers through the quick register dialog. */
    private MainActivity loggedIn() {
        StubServers.reset();
        MainActivity activity = launch();
        waitFor(() -> count("sdk/init") > 0);
        page(activity, "login", "");
        Dialog login = dialogWith("ch_dialog_login_entergame");
        TextView account = find(login, "ch_dialog_login_edit_user");
        waitFor(() -> account.getText().length() > 0);
        ((CheckBox) find(login, "ch_dialog_login_cbx")).setChecked(true);
        find(login, "ch_dialog_login_entergame").performClick();
        waitFor(() -> String.valueOf(lastPageMessage(activity)).contains("\"method\":\"login\""));
        return activity;
    }

    /** The showing dialog that holds the named view (waits for it). */
    private static Dialog dialogWith(String name) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(ViewUtils.getViewId(d.getContext(), name)) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends View> T find(Dialog d, String name) {
        T view = d.findViewById(ViewUtils.getViewId(d.getContext(), name));
        assertNotNull(name, view);
        return view;
    }

    private static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }

    private static int count(String path) {
        int n = 0;
        for (Map<String, String> r : StubServers.requests()) {
            n += path.equals(r.get("_path")) ? 1 : 0;
        }
        return n;
    }

    private static Map<String, String> lastRequest(String path) {
        Map<String, String> last = null;
        for (Map<String, String> r : StubServers.requests()) {
            last = path.equals(r.get("_path")) ? r : last;
        }
        assertNotNull(path, last);
        return last;
    }
}
