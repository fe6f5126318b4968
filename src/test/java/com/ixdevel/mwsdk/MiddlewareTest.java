/*
 * Robolectric tests that drive the middleware through CHPlatform and a launched MainActivity, then
 * read the effects from what GameReportHelper, AppLog and Tracking hold, from the shadow window
 * manager and from SdkState. The lifecycle test also logs in so that the float icon exists. It
 * resets SdkState before each forwarded activity result, so only that call can set the context.
 */
package com.ixdevel.mwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.jalrevo.FloatView;
import com.reyun.tracking.sdk.Tracking;
import com.seldenix.moduel.analytics.TrackingHelper;
import com.seldenix.moduel.init.SourceInfo;
import com.seldenix.store.SdkState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import meng52.GameTestBase;
import meng52.MainActivity;

/** Middleware calls, lifecycle forwarding and release; start-up reporting and Reyun events. */
public class MiddlewareTest extends GameTestBase {

    /**
     * The float icon is added straight to the WindowManager, not to an activity layout, so it is
     * found by scanning the views the shadow window manager holds; returns the first FloatView, or
     * null when none is attached.
     */
    private static FloatView floatView() {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View v : wm.getViews()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    @Test
    public void middlewareCallsReadConfigAndReachTouTiao() throws Exception {
        launch();
        CHPlatform platform = CHPlatform.getInstance();
        assertEquals(12, platform.getChannelInfo().getChannelId());
        assertEquals("EnYi", platform.getChannelInfo().getChannelName());
        SourceInfo source = platform.getSouceInfo();
        assertEquals(1001, source.userId);
        assertEquals(1, source.sourceId);
        assertEquals(1.0f, source.version, 0f);

        platform.logEvent("register", new Bundle());
        // Only the newest recorded event is checked, so entries written during launch do not
        // matter.
        assertEquals("register:phone:true", GameReportHelper.events.get(GameReportHelper.events.size() - 1));
        Bundle pay = new Bundle();
        pay.putInt("order_amt", 1200);
        platform.logEvent("pay", pay);
        // The order_amt of 1200 arrives as the final field 12, i.e. divided by 100 on its way to
        // the report.
        assertEquals("purchase::::1:phone:¥:true:12", GameReportHelper.events.get(GameReportHelper.events.size() - 1));
    }

    @Test
    public void lifecycleReachesEnYiUntilRelease() throws Exception {
        MainActivity activity = launch();
        login(activity);
        FloatView icon = floatView();
        assertNotNull(icon);
        // The icon's y before rotation, kept to compare with the re-placed icon.
        int y = ((WindowManager.LayoutParams) icon.getLayoutParams()).y;

        // turning the screen re-places the float icon
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        FloatView moved = floatView();
        assertNotNull(moved);
        // After the configuration change the test expects a new FloatView instance, not the old
        // one moved.
        assertNotSame(icon, moved);
        assertTrue(((WindowManager.LayoutParams) moved.getLayoutParams()).y != y);

        // an activity result reaches XSdk.handleCHPayStatus, which binds the SDK state to the app
        SdkState.reset();
        shadowOf(activity).callOnActivityResult(7, 0, null);
        assertSame(activity.getApplicationContext(), SdkState.getInstance().getContext());

        // exit(false) releases at once: no exit dialog, lifecycle no longer forwarded
        int dialogs = ShadowDialog.getShownDialogs().size();
        CHPlatform.getInstance().exit(false);
        // An unchanged count of shown dialogs is how the test sees that no exit dialog came up.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        SdkState.reset();
        shadowOf(activity).callOnActivityResult(7, 0, null);
        // After the reset, a null context shows that the activity result was no longer forwarded.
        assertNull(SdkState.getInstance().getContext());
    }

    @Test
    public void startupAndReyunReporting() throws Exception {
        // the application initialised AppLog and Reyun with itself and the configured ids
        assertSame(RuntimeEnvironment.getApplication(), AppLog.context);
        assertEquals("100001", AppLog.initConfig.aid);
        assertEquals("enyi", AppLog.initConfig.channel);
        assertSame(RuntimeEnvironment.getApplication(), Tracking.context);
        assertTrue(Tracking.events.contains("init:ry-1001:_default_"));
        // a manifest without any meta-data starts without Reyun instead of failing
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is swapped out on the ApplicationInfo held by the shadow package manager,
        // and finally restores it so later steps see the original configuration.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle metaData = info.metaData;
        info.metaData = null;
        int events = Tracking.events.size();
        try {
            TrackingHelper.initialize(app);
        } finally {
            info.metaData = metaData;
        }
        // An unchanged event count shows that TrackingHelper.initialize returned without recording
        // an init.
        assertEquals(events, Tracking.events.size());

        MainActivity activity = launch();
        // Cleared so that the register and login events found below can only come from this login.
        Tracking.events.clear();
        login(activity);
        // The uid comes from the last message the page received, under its "prama" object.
        String uid = new JSONObject(lastPageMessage(activity)).getJSONObject("prama").getString("uid");
        assertTrue(Tracking.events.toString(), Tracking.events.contains("register:" + uid));
        assertTrue(Tracking.events.toString(), Tracking.events.contains("login:" + uid));
    }
}
