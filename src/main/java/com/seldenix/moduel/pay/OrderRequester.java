/*
 * Asks the server to create a payment order and turns the reply into a PayOrder for the chosen
 * channel. requestPayOrder fills RequestParams with auth, device, source and role data plus the
 * order fields. It optionally adds a configured callback URL and a caller-supplied order code and
 * amount, then sends everything through ApiRequest.requestMap. A reply with a non-empty
 * sdk_orderno is tracked and converted, with the channel's pay parameters collected in a fixed
 * order. Any other reply goes through the same onFailed path as a request failure, and a null
 * caller callback simply drops the result.
 */
package com.seldenix.moduel.pay;

import android.text.TextUtils;

import com.seldenix.api.XSdk;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.moduel.analytics.TrackingHelper;
import com.seldenix.store.SdkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderRequester {

    public static void requestPayOrder(final int payType, final OrderInfo orderInfo,String cpCode,int cpAmount, final ResultCallback<PayOrder> callback) {
        RequestParams params = new RequestParams();

        params.setPayUrl("pay/orderInfo");
        params.addAuthParams();
        params.addDeviceIds();
        params.addSourceInfo(true, false);
        params.addRoleInfo();
        params.addDeviceNo();

        // The notify URL is sent only when one is configured; otherwise the parameter is left out.
        if (!TextUtils.isEmpty(XSdk.getPayCallbackUrl())) {
            params.putParam("nu", XSdk.getPayCallbackUrl());
        }

        String userName = SdkState.getInstance().getAccountName();
        params.putParam("un", userName);
        params.putParam("co", orderInfo.productCode);   // 商品code
        params.putIntParam("pt", payType);              // 支付类型，(支付宝2，微信25)
        // Converts the price to cents by multiplying by 100 and truncating to int, e.g. an amount
        // of 6.5 is sent as 650.
        params.putIntParam("oa", (int)(orderInfo.amount * 100)); // 金额单位:分
        params.putParam("ge",orderInfo.gameExtra);      // 游戏自定义字段
        params.putIntParam("gm",orderInfo.gameMoney);   // 购买的游戏币数
        params.putParam("gp",orderInfo.productName);    // 商品名

        // cpa is sent only together with a non-empty cpCode, so cpAmount is ignored when cpCode is
        // null or empty, as PayDialog passes it.
        if (!TextUtils.isEmpty(cpCode)) {
            params.putParam("cpc",cpCode);              // 自定义订单号
            params.putIntParam("cpa",cpAmount);         // 自定义订单金额
        }
        // Copied to a final local because the anonymous callback runs later and needs it for order
        // tracking.
        final float amount = orderInfo.amount;
        ApiRequest.requestMap(params, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (result != null) {
                    final String orderNo = result.get("sdk_orderno");
                    if (!TextUtils.isEmpty(orderNo)) {
                        PayOrder payOrder = new PayOrder();
                        payOrder.orderNo = orderNo;
                        TrackingHelper.trackOrder(orderNo, amount);
                        // The order of adds fixes each value's index: partner, seller, rsa_private
                        // and notify_url at 0 to 3 for Alipay, token_id at 0 for WeChat, which
                        // PayDialog passes to IpaynowPayer. Any other pay type gets an empty list.
                        List<String> payParams = new ArrayList<>();
                        if (payType == PayDialog.TYPE_ALIPAY) {
                            payParams.add(result.get("partner"));
                            payParams.add(result.get("seller"));
                            payParams.add(result.get("rsa_private"));
                            payParams.add(result.get("notify_url"));
                        } else if (payType == PayDialog.TYPE_WECHAT) {
                            payParams.add(result.get("token_id"));
                        }
                        payOrder.payParams = payParams;
                        if (callback != null) {
                            callback.onSuccess(payOrder);
                        }
                        // Returning here skips the failure call below, which is reached when the
                        // map is null or carries no order number.
                        return;
                    }
                }
                // Status 0 routes a malformed reply through the same onFailed path the caller
                // already handles for request errors.
                onFailed(0, "未知错误,接收参数失败(120)");
            }

            @Override
            public void onFailed(int status, String error) {
                if (callback != null) {
                    callback.onFailed(status, error);
                }
            }
        });

    }
}
