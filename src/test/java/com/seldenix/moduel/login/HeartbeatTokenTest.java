/*
 * Checks the heartbeat alarm schedule and the login token refresh against the stub server. After a
 * page login and a savePlayerInfo call with ROLE, the first test fires the scheduled alarm five
 * times: each firing must send stat/gameHeart, the first four reschedule one minute ahead, and the
 * fifth reschedules five minutes ahead and refreshes the token. The second test invalidates the
 * token by logging the same account in again, then expects enterGame to be refreshed and resent
 * once, but not refreshed again when the error repeats soon after. login() zeroes TokenManager's
 * static lastRefreshTime first so an earlier test's refresh cannot hold one back.
 */
package com.seldenix.moduel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.RequestParams;
import com.seldenix.store.SdkState;
import com.seldenix.util.EncodeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng52.GameTestBase;
import meng52.MainActivity;
import stubs.server.StubServers;

public class HeartbeatTokenTest extends GameTestBase {

    /**
     * A type 1 role with every field present, so savePlayerInfo sends game/enterGame.
     */
    private static final String ROLE = "{\"type\":1,\"ServerID\":\"s1\",\"ServerName\":\"One\",\"RoleID\":\"r1\",\"RoleName\":\"Hero\","
            + "\"RoleLevel\":\"3\",\"GameBalance\":\"0\",\"VipLevel\":\"0\",\"PartyName\":\"\",\"RoleCreateTime\":\"0\",\"PartyId\":\"\","
            + "\"GameRoleGender\":\"\",\"GameRolePower\":\"0\",\"PartyRoleId\":\"\",\"PartyRoleName\":\"\",\"ProfessionId\":\"\","
            + "\"Profession\":\"\",\"Friendlist\":\"\"}";

    /**
     * Set by login() so loginElsewhere can sign in again with the same account and password.
     */
    private MainActivity activity;
    private String password;

    @Test
    public void alarmsSendHeartbeatAndTheFifthRefreshesToken() {
        login();
        page(activity, "savePlayerInfo", ROLE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        // Kept so the test can see the token change after the fifth beat.
        String token = SdkState.getInstance().getLoginToken();
        for (int beat = 1; beat <= 5; beat++) {
            // Counting before firing makes the wait below catch the request from this alarm, not
            // an earlier one.
            int before = requests("stat/gameHeart").size();
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            waitFor(() -> requests("stat/gameHeart").size() > before);
            // Lets the reschedule and any refresh answer land before the next alarm is read.
            settle();
            // Time left until the next alarm, in whole minutes: e.g. 59,950 ms rounds to 1, and
            // 299,900 ms rounds to 5.
            long minutes = Math.round((alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 60000.0);
            assertEquals(beat == 5 ? 5 : 1, minutes);
            if (beat < 5) {
                assertTrue(requests("sdk/refreshToken").isEmpty());
            }
        }
        waitFor(() -> !token.equals(SdkState.getInstance().getLoginToken()));
        assertEquals(1, requests("sdk/refreshToken").size());
    }

    @Test
    public void tokenErrorRefreshesAndResendsButNotTwiceInTenSeconds() {
        login();
        String stale = SdkState.getInstance().getLoginToken();
        // The server hands out a new token, so the one held by the SDK goes stale.
        loginElsewhere();
        page(activity, "savePlayerInfo", ROLE);
        // Two enterGame requests: the one rejected with the stale token, and the resend.
        waitFor(() -> requests("game/enterGame").size() == 2);
        List<String> paths = new ArrayList<>();
        for (Map<String, String> r : StubServers.requests()) {
            paths.add(r.get("_path"));
        }
        // The refresh must be the very next request after the first enterGame, before the resend.
        assertEquals(paths.indexOf("game/enterGame") + 1, paths.indexOf("sdk/refreshToken"));
        waitFor(() -> SdkState.getInstance().getPayConfig().sessionId != null);
        String fresh = SdkState.getInstance().getLoginToken();
        // Parameter "t" carries the token: stale on the first try, refreshed on the resend.
        assertEquals(stale, requests("game/enterGame").get(0).get("t"));
        assertEquals(fresh, requests("game/enterGame").get(1).get("t"));
        assertNotEquals(stale, fresh);

        // A second token error right after the refresh is not refreshed again: the caller gets the failure
        loginElsewhere();
        page(activity, "savePlayerInfo", ROLE);
        waitFor(() -> requests("game/enterGame").size() == 3);
        // With no refresh allowed, the failure reaches the caller as a confirm dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id("ch_confirm_message")) != null);
        settle();
        assertEquals(1, requests("sdk/refreshToken").size());
        assertEquals(3, requests("game/enterGame").size());
    }

    /** Logs in as the page does (quick register), with the token refresh interval of earlier tests over. */
    private void login() {
        try {
            // Static field, hence the null receiver; zero makes the last refresh look long past.
            Field last = TokenManager.class.getDeclaredField("lastRefreshTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        activity = launchAndInit();
        // Index 1 of the returned pair is the password.
        password = login(activity)[1];
    }

    /** The same account logs in on another device: the server hands out a new token. */
    private void loginElsewhere() {
        RequestParams params = new RequestParams();
        params.setPassportUrl("login/normalLogin");
        params.putParam("un", SdkState.getInstance().getAccountName());
        // The password goes as its digest, as the client sends it.
        params.putParam("pw", EncodeUtils.digest(password));
        assertTrue(ApiRequest.requestSync(params).isSuccess());
    }

    /** Lets answers in flight arrive. */
    private static void settle() {
        // 300 ms gives late answers time to arrive while waitFor keeps the main looper idling.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
