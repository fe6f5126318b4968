/*
 * Data adapter that reports registration and purchase events through AppLog's GameReportHelper;
 * only REGISTER and Pay are listed as supported.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;

import com.bytedance.applog.GameReportHelper;
import com.ixdevel.mwsdk.internal.DataAdapter;
import com.ixdevel.mwsdk.utils.Arrays;

import org.json.JSONObject;

public class TouTiaoData extends DataAdapter {

    private CHMethod[] supportedMethods = {CHMethod.REGISTER, CHMethod.Pay};

    public TouTiaoData(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(CHMethod methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }


    @Override
    public void register() {
        GameReportHelper.onEventRegister("phone", true);
    }

    @Override
    public void pay(JSONObject payParams) {
        // If order_amt is missing or not an integer, parsing fails and the amount stays 0. The
        // report divides by 100 with integer division, so 650 becomes 6 and 99 becomes 0.
        int orderAmount = 0;
        try {
            orderAmount = Integer.valueOf(payParams.optString("order_amt"));
        } catch (Exception e) {
        }
        GameReportHelper.onEventPurchase("", "", "", 1, "phone", "¥", true, orderAmount / 100);
    }
}
