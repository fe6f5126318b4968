/*
 * Robolectric tests of the float icon and the dialogs it opens. Each test logs in through the
 * page, taps the icon to open its popup, then clicks entries by view id name against StubServers.
 * send() links a button click to the request it caused by counting StubServers.requests() before
 * the click. openFromPopup spaces taps using lastTap, and FloatManager's private singleton is read
 * by reflection to reach the icon and the popup.
 */
package com.jalrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.store.SdkState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import meng52.GameTestBase;
import meng52.MainActivity;
import stubs.server.StubServers;

public class FloatWindowTest extends GameTestBase {

    private MainActivity activity;
    private String password;
    /**
     * Wall-clock time of the latest tap on the icon; openFromPopup waits until more than a second
     * has passed since it.
     */
    private long lastTap;

    @Test
    public void tapOpensPopupAndAccountCentreSavesInfoAndPassword() {
        login();
        // a tap while the icon still slides to the edge stops it where it is and opens the popup
        FloatView icon = manager().floatView;
        long t = SystemClock.uptimeMillis();
        // A down at x 5, then a move to 200 and an up, drags the icon so that it starts sliding to
        // the screen edge.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 5, 0));
        // 40 ms of looper time lets the slide start; x is at least the 200 where the icon was
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        int x = icon.layoutParams.x;
        assertTrue(x >= 200);
        lastTap = System.currentTimeMillis();
        // This tap comes during the slide; x staying the same after another 500 ms shows that the
        // slide was stopped.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(x, icon.layoutParams.x);
        assertNotNull(manager().popup);
        click(ShadowDialog.getLatestDialog(), "ch_dialog_float_account");
        click(ShadowDialog.getLatestDialog(), "ch_dialog_info_my");
        Dialog info = ShadowDialog.getLatestDialog();
        type(info, "ch_dialog_my_info_nick", "Hero");
        click(info, "ch_dialog_my_info_female_des");
        // send returns the request's parameters; the female option sends gd as "2", the same
        // gender value SdkState holds afterwards.
        Map<String, String> r = send(info, "ch_dialog_my_info_commit", "ucenter/modifyInfo");
        assertEquals("Hero", r.get("nick"));
        assertEquals("2", r.get("gd"));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, SdkState.getInstance().getUserAuth().getGender());

        click(info, "ch_dialog_info_goback");
        click(ShadowDialog.getLatestDialog(), "ch_dialog_info_pwd");
        Dialog pwd = ShadowDialog.getLatestDialog();
        // The wrong old password is refused first; the new password stays typed, so only the old
        // one is retyped for the second try.
        type(pwd, "ch_dialog_login_edit_pwd1", "wrong1");
        type(pwd, "ch_dialog_login_edit_pwd2", "newpass1");
        send(pwd, "ch_dialog_pwd_ok", "passwd/modifyPwd");
        waitFor(() -> "修改失败:原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(pwd, "ch_dialog_login_edit_pwd1", password);
        send(pwd, "ch_dialog_pwd_ok", "passwd/modifyPwd");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindPhoneWithCodeThenChangeIt() {
        login();
        // The last 8 digits of nanoTime, zero-padded, give a fresh number on each run, e.g.
        // ...012345678 gives 13912345678; newPhone keeps those 8 digits behind 137.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        String newPhone = "137" + phone.substring(3);
        click(openFromPopup("ch_dialog_float_account"), "ch_dialog_info_phone");
        Dialog bind = ShadowDialog.getLatestDialog();
        type(bind, "ch_dialog_bound_edit_phone", phone);
        send(bind, "ch_dialog_bound_btn_send", "user/bindAuthCode");
        type(bind, "ch_dialog_bound_edit_code", "x");
        send(bind, "ch_dialog_bound_btn_ok", "user/bindVerifyCode");
        waitFor(() -> "绑定失败:验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // StubServers.lastCode returns the code last issued for that number, in place of the wrong
        // "x" tried just before.
        type(bind, "ch_dialog_bound_edit_code", StubServers.lastCode(phone));
        send(bind, "ch_dialog_bound_btn_ok", "user/bindVerifyCode");
        waitFor(() -> !bind.isShowing());
        // The stored number is masked as the first three digits, four asterisks, then the digits
        // from index 7, e.g. 13912345678 becomes 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), SdkState.getInstance().getUserAuth().phone);

        // With a phone now bound, the same entry opens the change dialog, which needs codes for
        // both the old and the new number.
        click(openFromPopup("ch_dialog_float_account"), "ch_dialog_info_phone");
        Dialog change = ShadowDialog.getLatestDialog();
        send(change, "ch_dialog_bound_btn_send_old", "user/oldMobileCode");
        type(change, "ch_dialog_bound_edit_new_phone", newPhone);
        send(change, "ch_dialog_bound_btn_send_new", "user/newMobileCode");
        type(change, "ch_dialog_bound_edit_old_code", StubServers.lastCode(phone));
        type(change, "ch_dialog_bound_edit_new_code", StubServers.lastCode(newPhone));
        send(change, "ch_dialog_bound_btn_ok", "user/reBindMobile");
        waitFor(() -> "更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), SdkState.getInstance().getUserAuth().phone);
    }

    @Test
    public void serviceGiftAndShopEntries() {
        login();
        UserInfo user = SdkState.getInstance().getUserAuth();
        Dialog kf = openFromPopup("ch_dialog_float_service");
        assertEquals(user.qq, text(kf, "ch_dialog_kf_qq"));
        click(kf, "ch_dialog_kf_item_qq");
        // Clicking the QQ row starts an activity whose data ends with uin= followed by the user's
        // qq.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("uin=" + user.qq));
        click(kf, "ch_dialog_kf_close");

        openFromPopup("ch_dialog_float_gift");
        assertEquals(user.giftUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        openFromPopup("ch_dialog_float_shop");
        assertEquals(user.shopUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void hideHintsOnceAndShakeBringsIconBack() {
        login();
        openFromPopup("ch_dialog_float_hide");
        // The first hide shows a shake hint, and after 400 ms the icon is gone; with no
        // accelerometer in the sensor manager, the detector then reports failure through the
        // second toast.
        assertEquals("可以通过摇一摇设备'召唤'悬浮窗", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(FloatManager.isShowing());
        assertEquals("您的设备不支持通过摇一摇开启悬浮窗", ShadowToast.getTextOfLatestToast());

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Attaching again after adding an accelerometer lets the next hide find the sensor.
        shadowOf(sensors).addSensor(acc);
        FloatManager.attach(activity);
        int toasts = ShadowToast.shownToastCount();
        openFromPopup("ch_dialog_float_hide");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(FloatManager.isShowing());
        // No new toast: the hint is not repeated and no failure is reported.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A z reading of 30 is about 3.06 g, above ShakeDetector's threshold of 2, so the icon
        // comes back at once.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0f, 0f, 30f}).build());
        assertTrue(FloatManager.isShowing());
    }

    /** Logs in as the page does: Tools.login opens quick register, register is clicked. */
    private void login() {
        // login(activity) returns the account name and password; the password is kept for the
        // password change.
        activity = launchAndInit();
        password = login(activity)[1];
        waitFor(FloatManager::isShowing);
    }

    /** Taps the float icon (a second apart, as the icon ignores quicker taps) and clicks a popup entry. */
    private Dialog openFromPopup(String entry) {
        // E.g. a lastTap 400 ms ago gives a 700 ms sleep; the extra 100 ms over one second is a
        // margin, and a real sleep is used because the gap is measured with
        // System.currentTimeMillis.
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastTap = System.currentTimeMillis();
        FloatView icon = manager().floatView;
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNotNull(manager().popup);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        click(shown, entry);
        // Returns the dialog the entry opened; for entries that start an activity instead, this is
        // whichever dialog is latest, and callers ignore it.
        return ShadowDialog.getLatestDialog();
    }

    private static FloatManager manager() {
        try {
            // Reads FloatManager's private static instance by reflection; if that field is
            // renamed, the test fails with an AssertionError.
            Field f = FloatManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            return (FloatManager) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a button and returns the request it sends, once answered. */
    private Map<String, String> send(Dialog dialog, String button, String path) {
        // Requests sent after the click start at this index, so get(before) is the first request
        // the click caused.
        int before = StubServers.requests().size();
        click(dialog, button);
        // The latest dialog just after the click is taken as the loading dialog; its closing marks
        // the answer.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        Map<String, String> r = StubServers.requests().get(before);
        assertEquals(path, r.get("_path"));
        return r;
    }
}
