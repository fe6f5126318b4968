// Stand-in for the Alipay SDK's PayTask: no payment UI, no network. payV2 answers "6001" (cancelled)
// or "9000" once after a test called setNextPaid(true); it keeps the last order string for tests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static boolean nextPaid;
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    private static synchronized boolean takeNextPaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    /**
     * showPayLoading is ignored here; the real PayTask shows a loading view when it is true.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        if (takeNextPaid()) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                    + outTradeNo(orderInfo) + "\"}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
        }
        return result;
    }

    // out_trade_no from a plain parameter or from the (maybe URL-encoded) biz_content JSON.
    private static String outTradeNo(String orderInfo) {
        String text = orderInfo == null ? "" : orderInfo;
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
        }
        Matcher m = Pattern.compile("\"out_trade_no\"\\s*:\\s*\"([^\"]*)\"|out_trade_no=([^&]*)").matcher(text);
        if (!m.find()) {
            return "";
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }
}
