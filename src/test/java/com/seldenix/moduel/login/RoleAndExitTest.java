/*
 * Covers what the SDK does with the game page's role data and the back-key exit path. A type 1
 * savePlayerInfo sends game/enterGame and stores a PayConfig; type 2 updates send game/roleLevel,
 * and the test expects one for a full update and none for an update missing a field. A failed
 * enterGame shows a confirm dialog whose ok resends and whose cancel opens the exit confirm. The
 * exit dialog either dismisses or logs out and finishes the activity. role() builds the page JSON
 * with one field optionally left out.
 */
package com.seldenix.moduel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.reyun.tracking.sdk.Tracking;
import com.seldenix.store.SdkState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import meng52.GameTestBase;
import meng52.MainActivity;

public class RoleAndExitTest extends GameTestBase {

    @Test
    public void enterGameStoresRoleAndLevelUpdateFollows() {
        MainActivity activity = launchAndInit();
        login(activity);
        page(activity, "savePlayerInfo", role(1, "s1", "9", null));
        // A sessionId appears once the enterGame answer has been stored.
        waitFor(() -> SdkState.getInstance().getPayConfig() != null
                && SdkState.getInstance().getPayConfig().sessionId != null);
        Map<String, String> enter = lastRequest("game/enterGame");
        // ps, cr and rl carry the server id, role id and role level from the role JSON.
        assertEquals("s1", enter.get("ps"));
        assertEquals("r1", enter.get("cr"));
        assertEquals("9", enter.get("rl"));
        PayConfig role = SdkState.getInstance().getPayConfig();
        assertEquals("r1", role.roleId);
        // Matches the pt values 2 and 25 that PayTest sees for the two pay choices.
        assertEquals("[2,25]", role.typeJson);
        // Entering the game registers a receiver for the heartbeat broadcast.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ch_game_heart")).isEmpty());

        // The first update lacks Friendlist, and the test expects it to send nothing; only the
        // complete second one should reach the server.
        page(activity, "savePlayerInfo", role(2, "s1", "10", "Friendlist"));
        page(activity, "savePlayerInfo", role(2, "s1", "11", null));
        // sleep(300) runs once the request shows up, so a late extra request would still be
        // counted below.
        waitFor(() -> requests("game/roleLevel").size() > 0 && sleep(300));
        assertEquals(1, requests("game/roleLevel").size());
        assertEquals("11", lastRequest("game/roleLevel").get("rl"));
        assertEquals("s1", lastRequest("game/roleLevel").get("ps"));
        // "si" must carry the sessionId that enterGame stored.
        assertEquals(role.sessionId, lastRequest("game/roleLevel").get("si"));
    }

    @Test
    public void enterGameFailureOffersRetryAndExit() {
        MainActivity activity = launchAndInit();
        login(activity);
        // An empty ServerID makes the server refuse with the missing-ps message shown in the
        // dialog.
        page(activity, "savePlayerInfo", role(1, "", "9", null));
        Dialog confirm = dialogWith("ch_confirm_ok");
        assertEquals("缺少参数 ps", text(confirm, "ch_confirm_message"));
        assertEquals("确定", text(confirm, "ch_confirm_ok"));

        click(confirm, "ch_confirm_ok");
        assertFalse(confirm.isShowing());
        // ok closes the dialog and resends enterGame; the resend fails the same way, bringing a
        // second dialog with cancel.
        waitFor(() -> requests("game/enterGame").size() == 2);
        confirm = dialogWith("ch_confirm_cancel");
        click(confirm, "ch_confirm_cancel");
        assertTrue(dialogWith("ch_exit_confirm").isShowing());
    }

    @Test
    public void backKeyExitDialogCancelsOrLogsOut() {
        MainActivity activity = launchAndInit();
        login(activity);
        String user = SdkState.getInstance().getAccountName();
        activity.onBackPressed();
        Dialog exit = dialogWith("ch_exit_cancel");
        click(exit, "ch_exit_cancel");
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // Cleared so that "exit" can only come from the exit confirmed below.
        Tracking.events.clear();
        activity.onBackPressed();
        click(dialogWith("ch_exit_confirm"), "ch_exit_confirm");
        waitFor(activity::isFinishing);
        assertTrue(Tracking.events.contains("exit"));
        // Logout sends the account name and clears the stored user id.
        assertEquals(user, lastRequest("login/userLogout").get("un"));
        assertNull(SdkState.getInstance().getUserId());
    }

    /** The page's role JSON; type 0/1/2, one field may be left out. */
    private static String role(int type, String server, String level, String missing) {
        // Every field besides type, ServerID, RoleID and RoleLevel; each gets the value "x".
        String[] fields = {"ServerName", "RoleName", "GameBalance", "VipLevel", "PartyName", "RoleCreateTime", "PartyId",
                "GameRoleGender", "GameRolePower", "PartyRoleId", "PartyRoleName", "ProfessionId", "Profession", "Friendlist"};
        // e.g. role(2, "s1", "11", null) gives
        // {"type":2,"ServerID":"s1","RoleID":"r1","RoleLevel":"11","ServerName":"x",...
        // ,"Friendlist":"x"}.
        StringBuilder sb = new StringBuilder("{\"type\":" + type + ",\"ServerID\":\"" + server
                + "\",\"RoleID\":\"r1\",\"RoleLevel\":\"" + level + "\"");
        for (String f : fields) {
            // With missing null, every field is written.
            if (!f.equals(missing)) {
                sb.append(",\"").append(f).append("\":\"x\"");
            }
        }
        return sb.append('}').toString();
    }

    /**
     * Returns true so it can sit inside a waitFor condition.
     */
    private static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }
}
