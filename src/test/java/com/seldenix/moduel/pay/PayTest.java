/*
 * Exercises the pay dialog that the page's pay call opens for ORDER. The first test pays with the
 * first choice, with PayTask set to report a paid result, and checks the order request, the order
 * text PayTask received, the listener log and the events recorded by GameReportHelper and
 * Tracking. The second checks that a malformed order opens nothing, and covers the help link,
 * closing the dialog, an unpaid payment with the second choice, and that choice surviving a
 * switchLogin. The helpers at the end read the pay rows ch_dialog_pay_item_type_N by index.
 */
package com.seldenix.moduel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.ixdevel.mwsdk.CHPlatform;
import com.reyun.tracking.sdk.Tracking;
import com.seldenix.moduel.web.ProxyWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng52.GameTestBase;
import meng52.MainActivity;

public class PayTest extends GameTestBase {

    /**
     * Price 6 is checked below as total_fee 6.0 and in the purchase and Tracking events.
     */
    private static final String ORDER = "{\"ProductId\":\"p60\",\"ProductName\":\"60元宝\",\"ProductDesc\":\"60元宝\","
            + "\"BuyNum\":60,\"Balance\":0,\"Extension\":\"ext1\",\"Price\":6,\"Ratio\":10,\"ServerId\":\"s1\","
            + "\"ServerName\":\"一区\",\"RoleId\":\"r1\",\"RoleName\":\"张三\",\"RoleLevel\":3,\"Vip\":\"0\","
            + "\"PayNotifyUrl\":\"\",\"OrderID\":\"cp1\"}";

    @Test
    public void alipayPaidReachesListenerAndTouTiao() {
        MainActivity activity = launchAndInit();
        login(activity);
        page(activity, "pay", ORDER);
        Dialog pay = payDialog();
        assertEquals("支付宝", label(pay, 0));
        assertEquals("微信", label(pay, 1));
        // The first choice starts selected.
        assertEquals(View.VISIBLE, selectIcon(pay, 0));

        // Cleared so the event checks see only this payment.
        GameReportHelper.events.clear();
        Tracking.events.clear();
        // Makes the next PayTask call report a paid result.
        PayTask.setNextPaid(true);
        click(pay, "ch_dailog_pay_sumbit");
        // The purchase event joins its fields with ':' and ends with the paid flag and the price
        // 6.
        waitFor(() -> GameReportHelper.events.contains("purchase::::1:phone:¥:true:6"));
        Map<String, String> order = lastRequest("pay/orderInfo");
        // pt 2 marks the first choice; the second choice sends 25.
        assertEquals("2", order.get("pt"));
        assertEquals("600", order.get("oa"));
        assertTrue(PayTask.lastOrderInfo.contains("total_fee=\"6.0\""));
        // Listener results are logged under tag "---": a null message with code 0 here, code 10
        // for the cancels below.
        waitFor(() -> payLogs().contains("onPayResult: null :: 0"));
        // Reyun: the order and its payment
        waitFor(() -> Tracking.events.stream().anyMatch(e -> e.startsWith("payment:")));
        // The order number is the second field of the "order:" event; the payment event must carry
        // the same number.
        String no = Tracking.events.stream().filter(e -> e.startsWith("order:")).findFirst().get().split(":")[1];
        assertTrue(Tracking.events.toString(), Tracking.events.contains("order:" + no + ":CNY:6.0"));
        assertTrue(Tracking.events.toString(), Tracking.events.contains("payment:" + no + ":alipay:CNY:6.0"));
    }

    @Test
    public void wechatUnpaidCloseHelpAndRememberedChoice() {
        MainActivity activity = launchAndInit();
        login(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Truncated JSON: no new dialog may appear, so the latest dialog stays the same object.
        page(activity, "pay", "{\"ProductId\":\"p60\"");
        assertTrue(shown == ShadowDialog.getLatestDialog());

        page(activity, "pay", ORDER);
        Dialog pay = payDialog();
        click(pay, "ch_dialog_pay_quest");
        // The help button starts ProxyWebActivity with the help URL as its "url" extra.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://passport-sdk.example/sdk/sdkHelp", help.getStringExtra("url"));
        click(pay, "ch_dialog_pay_exit");
        assertFalse(pay.isShowing());
        assertTrue(payLogs().contains("onPayResult: 支付取消 :: 10"));

        // Counted before, so the unpaid payment must add no purchase event.
        int purchases = GameReportHelper.events.size();
        page(activity, "pay", ORDER);
        pay = payDialog();
        // Selects the second row before submitting.
        pay.findViewById(id("ch_dialog_pay_item_type_1")).performClick();
        click(pay, "ch_dailog_pay_sumbit");
        waitFor(() -> payLogs().contains("onPayResult: 交易状态:取消 :: 10"));
        assertEquals("25", lastRequest("pay/orderInfo").get("pt"));
        assertEquals(purchases, GameReportHelper.events.size());

        // The choice outlives an account switch, which stores the float window's place
        String before = lastPageMessage(activity);
        // Switching shows the login dialog; entering the game must change the page's last message
        // before paying again.
        CHPlatform.getInstance().switchLogin();
        click(dialogWith("ch_dialog_login_entergame"), "ch_dialog_login_entergame");
        waitFor(() -> !before.equals(lastPageMessage(activity)));
        page(activity, "pay", ORDER);
        pay = payDialog();
        // The second choice stays selected after the account switch.
        assertEquals(View.INVISIBLE, selectIcon(pay, 0));
        assertEquals(View.VISIBLE, selectIcon(pay, 1));
    }

    private static Dialog payDialog() {
        return dialogWith("ch_dailog_pay_sumbit");
    }

    private static PayItemView item(Dialog d, int i) {
        // view() fails the test if the row does not exist.
        return view(d, "ch_dialog_pay_item_type_" + i);
    }

    private static String label(Dialog d, int i) {
        return ((TextView) item(d, i).findViewById(id("ch_layout_pay_tv"))).getText().toString();
    }

    private static int selectIcon(Dialog d, int i) {
        return item(d, i).findViewById(id("ch_layout_pay_select")).getVisibility();
    }

    private static List<String> payLogs() {
        List<String> out = new ArrayList<>();
        // Only tag "---" is read, the tag the pay listener results are logged under.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("---")) {
            out.add(item.msg);
        }
        return out;
    }
}
